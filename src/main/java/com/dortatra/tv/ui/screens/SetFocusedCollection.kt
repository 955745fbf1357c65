/*
 * A one-argument callback that records the collection that last reported focus in shared Compose
 * state.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.ui.screens.home.MovieCollection

// Stores the focused movie collection.
internal class SetFocusedCollection(private val focusedCollection: MutableState<MovieCollection>) : (MovieCollection) -> Unit {
    override fun invoke(it: MovieCollection) {
        // Overwrites any earlier focused value.
        focusedCollection.value = it
    }
}
