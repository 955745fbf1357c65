package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

// Switches currentPage to "cw" when available, otherwise shows the nav and focuses it.
internal class SetCurrentPageCwOrNavigate(
    private val hasCw: Boolean,
    private val showNavAndFocus: () -> Unit,
    private val currentPage: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // hasCw is fixed at construction. The fallback calls showNavAndFocus and leaves
        // currentPage unchanged.
        if (hasCw) currentPage.value = "cw" else showNavAndFocus()
    }
}
