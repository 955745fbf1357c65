/*
 * Each call overwrites the caller's currentPage state with "genres_series" and changes no other
 * state.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenGenresSeries(private val currentPage: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        currentPage.value = "genres_series"
    }
}
