/*
 * Lays out season chips inside one lazy-list item. It reads the season keys and the active season
 * from shared MutableState, so writes elsewhere recompose the row. Each chip hands its season and
 * the active-season state to SelectSeasonAction.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

// Horizontal row of season chips; tapping a chip makes that season active.
class SeasonRowContent(
    private val xtreamSeasonKeys: MutableState<List<String>>,
    private val activeSeason: MutableState<String?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The key and content type are built from the same snapshot that the indices below are
            // resolved against, so they stay consistent.
            val sk = xtreamSeasonKeys.value
            items(
                count = sk.size,
                key = SeasonItemKey({ it }, sk),
                contentType = SeasonItemContentType(SeasonItemNullContentType, sk)
            ) { idx ->
                val s = sk[idx]
                // remember(s) keeps one action instance per season across recompositions.
                SeasonChip(
                    label = "Season $s",
                    isActive = s == activeSeason.value,
                    onClick = remember(s) { SelectSeasonAction(s, activeSeason) }
                )
            }
        }
    }
}
