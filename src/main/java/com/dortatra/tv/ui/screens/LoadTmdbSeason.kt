package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

import com.dortatra.tv.data.TmdbSeasonDetail
import com.dortatra.tv.data.TmdbService
import com.dortatra.tv.data.TmdbTv

// One selected season = one whole-season TMDB request.
internal suspend fun loadTmdbSeason(
    tv: TmdbTv, n: Int, tmdbSeason: MutableState<TmdbSeasonDetail?>,
) { tmdbSeason.value = TmdbService.getSeason(tv.id, n) }
