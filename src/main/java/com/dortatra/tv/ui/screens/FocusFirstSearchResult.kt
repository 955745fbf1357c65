/*
 * Waits 240 ms, then focuses the first card of the first non-empty section in this order: live,
 * movies, series, collections.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.ui.screens.home.MovieCollection
import kotlinx.coroutines.delay

suspend fun focusFirstSearchResult(
    firstLiveFocus: FocusRequester,
    firstMovieFocus: FocusRequester,
    firstSeriesFocus: FocusRequester,
    firstCollFocus: FocusRequester,
    liveHits: State<List<MediaCard>>,
    moviesHits: State<List<MediaCard>>,
    seriesHits: State<List<MediaCard>>,
    collectionsHits: State<List<MovieCollection>>
) {
    delay(240)
    val target = when {
        liveHits.value.isNotEmpty() -> firstLiveFocus
        moviesHits.value.isNotEmpty() -> firstMovieFocus
        seriesHits.value.isNotEmpty() -> firstSeriesFocus
        collectionsHits.value.isNotEmpty() -> firstCollFocus
        else -> null
    }
    // Errors from requestFocus are swallowed, for example when the requester is not yet attached,
    // and nothing is focused when all four lists are empty.
    try { target?.requestFocus() } catch (_: Throwable) {}
}
