/*
 * Adds an "Episodes" title above a horizontal row whose contents come from seasonEpisodes, given
 * the show detail and selected-season state.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dortatra.tv.data.CloudApi

internal fun LazyListScope.EpisodesHeader(
    detail: CloudApi.Detail,
    selectedSeason: MutableState<Int>,
) {
    // A single item, so the title and season row scroll together as one entry.
    item {
        Column {
            Text(
                "Episodes",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 10.dp)
            )
            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Runs in the LazyRow's scope, so items emitted by seasonEpisodes are laid out
                // horizontally, 10 dp apart.
                seasonEpisodes(detail, selectedSeason)
            }
        }
    }
}
