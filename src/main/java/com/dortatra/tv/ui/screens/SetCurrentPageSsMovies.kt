/*
 * A no-argument callback that switches pages unconditionally, unlike the callbacks that check
 * availability flags first.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

// Switches currentPage to "ss_movies".
internal class SetCurrentPageSsMovies(private val currentPage: MutableState<String>) : () -> Unit {
    override fun invoke() {
        currentPage.value = "ss_movies"
    }
}
