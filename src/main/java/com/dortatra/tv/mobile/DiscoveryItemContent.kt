/*
 * Renders the discovery card at a given index of a lazy list and wires its tap to a
 * DiscoveryCardAction.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.ui.screens.home.DiscoveryCard

internal class DiscoveryItemContent(
    private val items: List<DiscoveryCard>,
    private val nav: NavController,
    private val playlistId: String,
    private val onSwitchTab: ((String) -> Unit)?,
) {
    @Composable
    operator fun invoke(index: Int) {
        // The index must lie within items, or the lookup throws.
        val card = items[index]
        // Keyed on all four inputs, so recomposition reuses one action and builds a new one only
        // when an input changes.
        val onClick = remember(card, nav, playlistId, onSwitchTab) {
            DiscoveryCardAction(card, nav, playlistId, onSwitchTab)
        }
        MobileDiscoveryCard(card = card, onClick = onClick)
    }
}
