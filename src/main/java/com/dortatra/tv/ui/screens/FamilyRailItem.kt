/*
 * Renders one family rail of a lazy list by taking the rail at the given index and passing it to
 * SportsRailRow.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.SportsPlayer

@Composable
internal fun LazyItemScope.FamilyRailItem(
    index: Int,
    items: List<CloudApi.FamilyRail>,
    nav: NavController,
    playlistId: String,
    player: SportsPlayer
) {
    val rail = items[index]
    // Remembered per player, so recomposition reuses the same play callback.
    val onPlay = remember(player) { SportsPlayerCallback(player) }
    SportsRailRow(rail = rail, nav = nav, playlistId = playlistId, onPlay = onPlay)
}
