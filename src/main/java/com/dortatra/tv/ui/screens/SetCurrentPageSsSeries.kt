/*
 * Unconditional counterpart for the series key; the instance holds only the shared state
 * reference.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

// Switches currentPage to "ss_series".
internal class SetCurrentPageSsSeries(private val currentPage: MutableState<String>) : () -> Unit {
    override fun invoke() {
        currentPage.value = "ss_series"
    }
}
