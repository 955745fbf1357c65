/*
 * A no-argument callback that writes a fixed page key into shared state that composables observe.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

// Switches currentPage to "discovery".
internal class SetCurrentPageDiscovery(private val currentPage: MutableState<String>) : () -> Unit {
    override fun invoke() {
        currentPage.value = "discovery"
    }
}
