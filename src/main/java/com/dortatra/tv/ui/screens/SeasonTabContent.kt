package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** 季标签每一项的内容：当前选中的季高亮，点击后选中该季。 */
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
