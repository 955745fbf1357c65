/*
 * Stores the genre it is called with in focusedGenreMovie, replacing any genre stored there
 * before.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.ui.screens.home.Genre

internal class GenreMovieFocused(private val focusedGenreMovie: MutableState<Genre?>) : Function1<Genre, Unit> {
    override fun invoke(genre: Genre) {
        focusedGenreMovie.value = genre
    }
}
