/*
 * A one-argument callback that receives a StreamingService and writes it into shared state,
 * replacing the previously focused one.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.ui.screens.home.StreamingService

// Stores the focused streaming service.
internal class SetFocusedSsMovie(private val focusedSsMovie: MutableState<StreamingService>) : (StreamingService) -> Unit {
    override fun invoke(it: StreamingService) {
        focusedSsMovie.value = it
    }
}
