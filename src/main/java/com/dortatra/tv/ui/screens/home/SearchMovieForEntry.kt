package com.dortatra.tv.ui.screens.home

import com.dortatra.tv.data.TmdbMovie
import com.dortatra.tv.data.TmdbService

/**
 * Searches TMDB for a movie by the entry's effective title, then loads the
 * details of the hit. Returns null when the search finds nothing.
 */
suspend fun searchMovieForEntry(shell: ContinueEntry): TmdbMovie? {
    // Only the effective title is passed, with no year; a failed search returns before getMovie
    // runs.
    val tmdbId = TmdbService.searchMovie(title = shell.effectiveTitle, year = null) ?: return null
    return TmdbService.getMovie(tmdbId)
}
