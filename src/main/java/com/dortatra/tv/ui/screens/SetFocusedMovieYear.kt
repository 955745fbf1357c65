/*
 * A one-argument callback that copies the year it receives into shared state, replacing any
 * earlier focus.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.ui.screens.home.MovieYear

// Stores the focused movie year.
internal class SetFocusedMovieYear(private val focusedMovieYear: MutableState<MovieYear>) : (MovieYear) -> Unit {
    override fun invoke(it: MovieYear) {
        focusedMovieYear.value = it
    }
}
