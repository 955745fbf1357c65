/*
 * Searches TMDB for a TV show by series name, then loads its details; returns null when the search
 * finds nothing.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.TmdbService
import com.dortatra.tv.data.TmdbTv

internal suspend fun loadTmdbTv(seriesName: String): TmdbTv? {
    val tmdbId = TmdbService.searchTv(seriesName) ?: return null
    return TmdbService.getTv(tmdbId)
}
