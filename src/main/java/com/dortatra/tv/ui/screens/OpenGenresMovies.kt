/*
 * Each call overwrites the caller's currentPage state with "genres_movies" and changes no other
 * state.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenGenresMovies(private val currentPage: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        currentPage.value = "genres_movies"
    }
}
