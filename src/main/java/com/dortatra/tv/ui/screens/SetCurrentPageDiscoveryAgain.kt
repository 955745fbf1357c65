/*
 * Behaves identically to SetCurrentPageDiscovery: each call overwrites the shared page state with
 * the same fixed key.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

// Switches currentPage to "discovery".
internal class SetCurrentPageDiscoveryAgain(private val currentPage: MutableState<String>) : () -> Unit {
    override fun invoke() {
        currentPage.value = "discovery"
    }
}
