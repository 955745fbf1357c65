package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

// Switches currentPage to "mylist" when available, otherwise to "discovery".
internal class SetCurrentPageMyListOrDiscovery(
    private val hasMyList: Boolean,
    private val currentPage: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // hasMyList is captured at construction, so a changed flag needs a new instance.
        currentPage.value = if (hasMyList) "mylist" else "discovery"
    }
}
