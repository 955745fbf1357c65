package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.XtreamApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts the live, movie and series row loads for the home page in
 * parallel. A failure in any load is swallowed and leaves its row as is.
 */
fun CoroutineScope.startHomeLoads(
    playlist: Playlist,
    liveNow: MutableState<List<MediaCard>>,
    movies: MutableState<List<Pair<String, List<MediaCard>>>>,
    trendingRow: MutableState<List<MediaCard>>,
    seriesRow: MutableState<List<MediaCard>>,
) {
    // Each load runs in its own coroutine, so the three rows fill in independently and in no fixed
    // order.
    launch { loadLiveNow(playlist, liveNow) }
    launch { loadMovies(playlist, movies, trendingRow) }
    launch {
        // A failed series request leaves seriesRow holding its previous value.
        runCatching {
            val cats = XtreamApi.getCategories(
                playlist.host, playlist.username, playlist.password, "series",
            )
            // Only the first series category is used; with no categories, the row stays unchanged.
            val popular = cats.firstOrNull()
            if (popular != null) {
                val rows = XtreamApi.getStreamsForCategory(
                    playlist.host, playlist.username, playlist.password,
                    "series", popular.category_id,
                )
                // Caps the row at 14 cards, or fewer if the category has fewer.
                seriesRow.value = rows.take(14)
            }
        }
    }
}
