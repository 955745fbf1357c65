/*
 * A no-argument callback that holds just the shared page state and overwrites it on every call.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

// Switches currentPage to "themed".
internal class SetCurrentPageThemed(private val currentPage: MutableState<String>) : () -> Unit {
    override fun invoke() {
        currentPage.value = "themed"
    }
}
