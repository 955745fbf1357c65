/*
 * Draws one episode row from a list index and, when the row's lambda runs, starts playback through
 * resolveAndPlay with the shared state holders and a resume position taken from saved progress.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudProgressStore

import kotlinx.coroutines.CoroutineScope

class EpisodeItemContent(
    val items: List<Any?>,
    val epEntries: Map<Int, CloudProgressStore.Entry?>,
    val coroutineScope: CoroutineScope,
    val mediaType: String,
    val tmdbId: Int,
    val nav: NavController,
    val playlistId: String,
    val selectedSeason: MutableState<Int?>,
    val resolving: MutableState<Boolean>,
    val resolveError: MutableState<String?>,
    val resolveMsg: MutableState<String?>,
    val quality: MutableState<String>,
    val detail: MutableState<CloudApi.Detail?>
) {
    @Composable
    operator fun LazyItemScope.invoke(idx: Int) {
        // Throws ClassCastException unless the item at idx is a CloudApi.Episode.
        val ep = items[idx] as CloudApi.Episode
        // Null when no progress is stored for this episode number.
        val epEntry = epEntries[ep.number]
        CloudEpisodeRow(
            episode = ep,
            entry = epEntry,
        ) {
            // Resume only from entries that are still in progress.
            val resume = epEntries[ep.number]?.takeIf { it.isInProgress }?.positionMs ?: 0L
            // The season is read when the lambda runs; an in-progress entry at 90000 ms resumes
            // there, and any other case starts at 0.
            resolveAndPlay(coroutineScope, resolving, resolveError, resolveMsg, mediaType, tmdbId, quality, detail, nav, playlistId, selectedSeason.value, ep.number, resume)
        }
    }
}
