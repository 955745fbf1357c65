/*
 * Shows the "see all" tile of a rail; clicking it opens that rail's full grid.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

@Composable
internal fun LazyItemScope.SportsSeeAllTile(nav: NavController, playlistId: String, rail: CloudApi.FamilyRail) {
    // Remembered on all three inputs, so the click action is rebuilt whenever the navigator,
    // playlist or rail changes.
    val onClick = remember(nav, playlistId, rail) { SportsSeeAllAction(nav, playlistId, rail) }
    CloudSeeAllTile(onClick = onClick)
}
