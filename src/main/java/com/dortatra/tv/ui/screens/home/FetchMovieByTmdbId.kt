package com.dortatra.tv.ui.screens.home

import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.TmdbMovie
import com.dortatra.tv.data.TmdbService

/** Loads the movie details directly from the TMDB id stored on the entry. */
suspend fun fetchMovieByTmdbId(entry: CloudProgressStore.Entry): TmdbMovie? =
    TmdbService.getMovie(entry.tmdbId)
