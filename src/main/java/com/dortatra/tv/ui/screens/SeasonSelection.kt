/*
 * Makes a click handler that stores a season's number as the selected season.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudApi

internal fun SeasonSelection(s: CloudApi.Season, selectedSeason: MutableState<Int>): () -> Unit {
    return { selectedSeason.value = s.number }
}
