/*
 * Series counterpart of SetCurrentPageGenresMovies, following the same state pattern and differing
 * only in the key written.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

// Switches currentPage to "genres_series".
internal class SetCurrentPageGenresSeries(private val currentPage: MutableState<String>) : () -> Unit {
    override fun invoke() {
        currentPage.value = "genres_series"
    }
}
