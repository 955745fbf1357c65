/*
 * Fills caller-owned Compose state holders for a series detail screen, doing the network work on
 * the IO dispatcher and setting loading to false once the season choice is written.
 */
package com.dortatra.tv.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.dortatra.tv.data.EpisodeWatchedStore
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.TmdbService
import com.dortatra.tv.data.TmdbTv
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.XtreamEpisode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Load a series: resolve Xtream episodes + metadata, then TMDB metadata, then pick the default
// season (Continue Watching's season wins, else the first).
internal suspend fun loadSeriesDetails(
    seriesName: String, ctx: Context, playlist: Playlist, seriesId: String,
    episodesBySeason: MutableState<Map<String, List<XtreamEpisode>>>,
    xtreamMeta: MutableState<Map<String, Any>>,
    tmdbTv: MutableState<TmdbTv?>,
    selectedSeasonNum: MutableState<Int?>,
    loading: MutableState<Boolean>,
) {
    withContext(Dispatchers.IO) {
        // An Xtream failure is swallowed here, leaving episodes and metadata at their previous
        // values while the TMDB lookup below still runs.
        runCatching {
            val info = XtreamApi.resolveSeriesInfo(
                playlist.host, playlist.username, playlist.password, seriesId, seriesName
            )
            episodesBySeason.value = info.info.episodes ?: emptyMap()
            xtreamMeta.value = info.info.info
        }
        TmdbService.searchTv(seriesName)?.let { tmdbTv.value = TmdbService.getTv(it) }
        // Season keys are strings and non-numeric ones are dropped, so keys "2", "1", "x" give 1;
        // with no numeric key, the first TMDB season above 0 is used.
        val firstSeason = episodesBySeason.value.keys.mapNotNull { k -> k.toIntOrNull() }.minOrNull()
            ?: tmdbTv.value?.seasons?.firstOrNull { it.season_number > 0 }?.season_number
        selectedSeasonNum.value = EpisodeWatchedStore.leftOffSeason(ctx, episodesBySeason.value) ?: firstSeason
    }
    loading.value = false
}
