/*
 * Emits one chip per season in detail.seasons, marking the one equal to selectedSeason; a click
 * writes that number.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudApi

internal fun SeasonRow(detail: CloudApi.Detail, selectedSeason: MutableState<Int?>): LazyListScope.() -> Unit {
    return {
        // A null selectedSeason matches no number, so no chip shows as selected until one is
        // clicked.
        items(detail.seasons) { s ->
            CloudSeasonChip(
                label = "Season ${s.number}",
                selected = s.number == selectedSeason.value,
                onClick = { selectedSeason.value = s.number },
           )
       }
   }
}
