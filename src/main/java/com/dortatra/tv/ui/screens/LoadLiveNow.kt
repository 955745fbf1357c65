/*
 * Fills the live-now row with at most 12 streams taken from the playlist's first live category.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi

suspend fun loadLiveNow(playlist: Playlist, liveNow: MutableState<List<MediaCard>>) {
    // runCatching swallows any failure from either call, and an empty category list skips the
    // assignment; in both cases liveNow keeps its previous value.
    runCatching {
        val cats = XtreamApi.getCategories(
            playlist.host, playlist.username, playlist.password, "live"
        )
        cats.firstOrNull()?.let { cat ->
            val items = XtreamApi.getStreamsForCategory(
                playlist.host, playlist.username, playlist.password,
                "live", cat.category_id
            )
            liveNow.value = items.take(12)
        }
    }
}
