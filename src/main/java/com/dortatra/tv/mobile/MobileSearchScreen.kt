/*
 * Loads the playlist's live, movie and series entries into one in-memory list, then filters it on
 * the device as the user types. The three fetches run one after another on Dispatchers.IO. Each
 * kind fails on its own, so a failed kind adds nothing while the others still appear. A hit is a
 * title that contains the trimmed query, ignoring case. Tapping a hit hands its card to
 * openMobileCard.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.XtreamApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dortatra.tv.ui.theme.textSecondary

/** Searches the account's channels, movies and series by title; a hit plays or opens like in the tabs. */
@Composable
fun MobileSearchScreen(nav: NavController, playlistId: String) {
    val ctx = LocalContext.current
    // An unknown playlistId renders nothing, because the composable returns before any state is
    // set up.
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) } ?: return
    // The typed text survives a configuration change. The library is only remembered, so it is
    // fetched again.
    var query by rememberSaveable { mutableStateOf("") }
    var library by remember { mutableStateOf(emptyList<MediaCard>()) }
    LaunchedEffect(playlist) {
        library = withContext(Dispatchers.IO) {
            // Results come in the order live, movie, series, and hits keep that order.
            listOf("live", "movie", "series").flatMap { kind ->
                runCatching { XtreamApi.getAllStreams(playlist.host, playlist.username, playlist.password, kind) }.getOrDefault(emptyList())
            }
        }
    }
    // A blank query shows no hits rather than the whole library. For example, " news " matches
    // "BBC News". The list is filtered again on every recomposition, so each keystroke scans the
    // whole library.
    val hits = if (query.isBlank()) emptyList() else library.filter { it.title.contains(query.trim(), ignoreCase = true) }
    Column(Modifier.fillMaxSize()) {
        OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth().padding(16.dp), label = { Text("Search channels, movies and series") }, singleLine = true)
        // This message also shows while the library is still loading, because an empty library
        // gives no hits.
        if (query.isNotBlank() && hits.isEmpty()) Text("Nothing found for \"$query\".", color = textSecondary, modifier = Modifier.padding(16.dp))
        LazyVerticalGrid(GridCells.Fixed(3), contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // The grid needs each key to be unique, so card ids must differ across channels,
            // movies and series.
            items(hits, key = { it.id }) { card ->
                MediaPoster(card) { openMobileCard(nav, playlist, card) }
            }
        }
    }
}
