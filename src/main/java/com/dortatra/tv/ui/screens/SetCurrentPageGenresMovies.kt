/*
 * A no-argument callback; each call overwrites whatever page key the shared state held before.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

// Switches currentPage to "genres_movies".
internal class SetCurrentPageGenresMovies(private val currentPage: MutableState<String>) : () -> Unit {
    override fun invoke() {
        currentPage.value = "genres_movies"
    }
}
