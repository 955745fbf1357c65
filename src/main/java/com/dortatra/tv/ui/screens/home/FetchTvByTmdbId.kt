package com.dortatra.tv.ui.screens.home

import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.TmdbService
import com.dortatra.tv.data.TmdbTv

/** Loads the TV show details directly from the TMDB id stored on the entry. */
suspend fun fetchTvByTmdbId(entry: CloudProgressStore.Entry): TmdbTv? =
    TmdbService.getTv(entry.tmdbId)
