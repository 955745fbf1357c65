/*
 * Serves as a no-argument callback that picks the next page from two flags captured at
 * construction.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

// Routing order: myList → cw → nav+focus.
internal class NavigateMyListOrCw(
    private val hasMyList: Boolean,
    private val hasCw: Boolean,
    private val showNavAndFocus: () -> Unit,
    private val currentPage: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // If both flags are true, "mylist" still wins; if neither is, only showNavAndFocus runs.
        when {
            hasMyList -> currentPage.value = "mylist"
            hasCw -> currentPage.value = "cw"
            else -> showNavAndFocus()
        }
    }
}
