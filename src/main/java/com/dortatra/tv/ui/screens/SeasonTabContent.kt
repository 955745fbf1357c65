package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Each season tab's content: the selected season is highlighted, and a click selects that season. */
class SeasonTabContent(
    private val seasons: List<Int>,
    private val selectedSeason: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val num = seasons[index]
        // A null selection highlights no tab.
        val chosen = selectedSeason.value == num
        SeasonTab(
            seasonNum = num,
            selected = chosen,
            onClick = { selectedSeason.value = num },
        )
    }
}
