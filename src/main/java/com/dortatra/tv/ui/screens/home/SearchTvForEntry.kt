package com.dortatra.tv.ui.screens.home

import com.dortatra.tv.data.TmdbService
import com.dortatra.tv.data.TmdbTv

/**
 * Searches TMDB for a TV show by the entry's effective title, then loads the
 * details of the hit. Returns null when the search finds nothing.
 */
suspend fun searchTvForEntry(shell: ContinueEntry): TmdbTv? {
    // A null search result returns early, so getTv is never called.
    val tmdbId = TmdbService.searchTv(title = shell.effectiveTitle) ?: return null
    return TmdbService.getTv(tmdbId)
}
