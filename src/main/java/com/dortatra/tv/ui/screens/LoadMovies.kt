/*
 * Builds movie rows from the first three movie categories, each capped at 16 streams, then derives
 * a trending row from those rows.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi

suspend fun loadMovies(
    playlist: Playlist,
    movies: MutableState<List<Pair<String, List<MediaCard>>>>,
    trendingRow: MutableState<List<MediaCard>>
) {
    // The rows are published only after the loop ends, so a failure in any category discards all
    // rows and leaves both states unchanged.
    runCatching {
        val cats = XtreamApi.getCategories(
            playlist.host, playlist.username, playlist.password, "movie"
        )
        val rows = mutableListOf<Pair<String, List<MediaCard>>>()
        for (cat in cats.take(3)) {
            val items = XtreamApi.getStreamsForCategory(
                playlist.host, playlist.username, playlist.password,
                "movie", cat.category_id
            ).take(16)
            // Empty categories are skipped, so fewer than three rows may result.
            if (items.isNotEmpty()) rows += cat.category_name to items
        }
        movies.value = rows
        // Items are taken in row order: with two rows of 16, all 10 trending items come from the
        // first row.
        trendingRow.value = rows.flatMap { it.second }.take(10)
    }
}
