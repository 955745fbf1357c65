/*
 * Loads the playlist's live categories, selects the first one, and then loads and lists the
 * channels of whichever category is selected. Two effects are chained through the `selected`
 * state. The first fills `categories` and sets `selected`, and that change restarts the second,
 * which fetches `channels`. A chip tap writes `selected` and starts the same reload. Both network
 * calls run on Dispatchers.IO, and a failed call gives an empty list instead of an error. Tapping
 * a row passes its card and the playlist to openMobileCard.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.XtreamCategory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The account's live channels by category; a tap plays the channel. */
@Composable
fun MobileLiveHubScreen(nav: NavController, playlistId: String) {
    val ctx = LocalContext.current
    // An unknown playlistId renders nothing, because the `?: return` leaves before any state or
    // effect is set up. The lookup is remembered per id, so it runs once per id and not on every
    // recomposition.
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) } ?: return
    var categories by remember { mutableStateOf(emptyList<XtreamCategory>()) }
    var selected by remember { mutableStateOf<String?>(null) }
    var channels by remember { mutableStateOf(emptyList<MediaCard>()) }
    // Keyed on the playlist, so it runs again only if the playlist found for the id changes.
    LaunchedEffect(playlist) {
        categories = runCatching { withContext(Dispatchers.IO) { XtreamApi.getCategories(playlist.host, playlist.username, playlist.password, "live") } }.getOrDefault(emptyList())
        // With no categories this stays null, so the second effect never fetches any channels.
        selected = categories.firstOrNull()?.category_id
    }
    LaunchedEffect(playlist, selected) {
        // Until a category is selected, this returns at once and `channels` keeps its current
        // value. Selecting a new category cancels the fetch for the old one and starts a fresh
        // one.
        val cat = selected ?: return@LaunchedEffect
        channels = runCatching { withContext(Dispatchers.IO) { XtreamApi.getStreamsForCategory(playlist.host, playlist.username, playlist.password, "live", cat) } }
            .getOrElse { if (it is CancellationException) throw it else emptyList() }
    }
    Column(Modifier.fillMaxSize()) {
        Text("Live TV", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
        // The chips get (id, name) pairs, and their callback writes `selected`, which restarts the
        // channel fetch.
        CategoryChips(categories.map { it.category_id to it.category_name }, selected) { selected = it }
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The lazy list needs each key to be unique, so channels in one category must not
            // share an id.
            items(channels, key = { it.id }) { ch ->
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Color(0xFF0F172A))
                        .clickable { openMobileCard(nav, playlist, ch) }
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(Modifier.size(44.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFF1E293B))) {
                        // Without a poster, the dark 44 dp box stays empty as a placeholder.
                        ch.poster?.let { AsyncImage(it, ch.title, Modifier.fillMaxSize()) }
                    }
                    Spacer(Modifier.width(12.dp))
                    // One line only, so long channel names are cut off.
                    Text(ch.title, color = Color.White, fontSize = 15.sp, maxLines = 1)
                }
            }
        }
    }
}
