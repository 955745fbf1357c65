/*
 * Each call replaces the currentPage value with "ss_movies", with no condition checked.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenSsMovies(private val currentPage: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        currentPage.value = "ss_movies"
    }
}
