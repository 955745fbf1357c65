/*
 * Renders one poster card of a sports rail; clicking it calls onPlay with that card's item.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dortatra.tv.data.CloudApi

@Composable
internal fun LazyItemScope.SportsRailItem(index: Int, items: List<CloudApi.Item>, onPlay: (CloudApi.Item) -> Unit) {
    val item = items[index]
    // Keyed on both onPlay and item, so a new action is built only when either changes.
    val onClick = remember(onPlay, item) { SportsRailPlayAction(onPlay, item) }
    CloudPosterCard(item = item, onClick = onClick)
}
