/*
 * Stores the genre it is called with in focusedGenreSeries, replacing any genre stored there
 * before.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.ui.screens.home.Genre

internal class GenreSeriesFocused(private val focusedGenreSeries: MutableState<Genre?>) : Function1<Genre, Unit> {
    override fun invoke(genre: Genre) {
        focusedGenreSeries.value = genre
    }
}
