package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.ui.screens.home.DiscoveryCard

// Stores the focused discovery card and sets heroSection to "discovery".
internal class SetFocusedDiscoveryCard(
    private val focusedDiscoveryCard: MutableState<DiscoveryCard>,
    private val heroSection: MutableState<String>
) : (DiscoveryCard) -> Unit {
    override fun invoke(it: DiscoveryCard) {
        // Every call sets both values, so focusing a card always switches heroSection to
        // discovery.
        focusedDiscoveryCard.value = it
        heroSection.value = "discovery"
    }
}
