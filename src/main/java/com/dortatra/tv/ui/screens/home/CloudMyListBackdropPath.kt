package com.dortatra.tv.ui.screens.home

import com.dortatra.tv.data.CloudListStore
import com.dortatra.tv.data.TmdbService

// Backdrop lookup for the Cloud Sync "My Lists" rows: resolves TMDb's backdrop_path for the
// entry's tmdbId, as a TV show when mediaType is "tv" and as a movie otherwise.
internal suspend fun cloudMyListBackdropPath(entry: CloudListStore.Entry): String? =
    if (entry.mediaType == "tv") {
        // Null when TMDb returns no show or the show has no backdrop.
        TmdbService.getTv(entry.tmdbId)?.backdrop_path
    } else {
        // Any mediaType other than exactly "tv" is looked up as a movie.
        TmdbService.getMovie(entry.tmdbId)?.backdrop_path
    }
