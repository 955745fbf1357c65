/*
 * Lists an Xtream account's movies or series by category on a poster grid, and turns a tapped card
 * into a navigation route. Categories load first; only after that succeeds does a second effect
 * fetch the streams for the selected category. That second effect refetches whenever the chip
 * selection changes. CategoryChips reports a category id, null for All, and MediaPoster reports a
 * tap. openMobileCard then builds the player or series route from the card's kind.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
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
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.RecentChannelStore
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.XtreamCategory
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dortatra.tv.ui.theme.surfaceElev
import com.dortatra.tv.ui.theme.textSecondary

/**
 * The account's movies ([kind] "movie") or series ("series") by category: category chips, "All"
 * first and selected unless [catId] names one, over a poster grid. A movie plays; a series opens
 * its episodes. [isMobile] picks the phone's three columns over a wider grid.
 */
@Composable
fun MobileBrowseScreen(nav: NavController, playlistId: String, kind: String, isMobile: Boolean, catId: String? = null) {
    val ctx = LocalContext.current
    // With no stored account for playlistId the screen draws nothing. Keyed on playlistId, the
    // lookup reruns only when the id changes.
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) } ?: return
    // Every state below is keyed on kind, so switching between movie and series resets the
    // categories, selection, items and error together.
    var categories by remember(kind) { mutableStateOf(emptyList<XtreamCategory>()) }
    // The selected category; none is "All", every title of the kind.
    var selected by remember(kind) { mutableStateOf<String?>(null) }
    // loaded holds back the stream fetch until categories arrive. It then runs once with the
    // resolved selection, rather than first with null and again with catId.
    var loaded by remember(kind) { mutableStateOf(false) }
    var items by remember(kind) { mutableStateOf(emptyList<MediaCard>()) }
    var error by remember(kind) { mutableStateOf<String?>(null) }
    // catId is kept only if it is among the fetched categories; otherwise All (null) is selected.
    // With categories "3" and "12", catId "12" selects 12 and catId "99" selects All. On failure
    // loaded stays false, so no streams are fetched and only the error shows.
    LaunchedEffect(playlist, kind) {
        runCatching { withContext(Dispatchers.IO) { XtreamApi.getCategories(playlist.host, playlist.username, playlist.password, kind) } }
            .onSuccess { categories = it; selected = catId?.takeIf { id -> it.any { c -> c.category_id == id } }; loaded = true }
            .onFailure { error = it.message ?: "Could not load the categories" }
    }
    // A new selection relaunches this effect and cancels any fetch still running. The cancellation
    // is rethrown so the superseded load does not write an empty list. Any other failure leaves an
    // empty grid with no message.
    LaunchedEffect(playlist, kind, selected, loaded) {
        if (!loaded) return@LaunchedEffect
        items = runCatching { withContext(Dispatchers.IO) { XtreamApi.getStreamsForCategory(playlist.host, playlist.username, playlist.password, kind, selected) } }
            .getOrElse { if (it is CancellationException) throw it else emptyList() }
    }
    Column(Modifier.fillMaxSize()) {
        Text(if (kind == "series") "Series" else "Movies", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
        // "All" is paired with null to match a null selection, so it is the highlighted chip until
        // a category is chosen.
        CategoryChips(listOf(null to "All") + categories.map { it.category_id to it.category_name }, selected) { selected = it }
        error?.let { Text(it, color = textSecondary, modifier = Modifier.padding(16.dp)) }
        LazyVerticalGrid(
            columns = if (isMobile) GridCells.Fixed(3) else GridCells.Adaptive(140.dp),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Keys are card.id. Compose lazy grids reject duplicate keys, so each id must appear
            // only once in a response.
            items(items, key = { it.id }) { card ->
                MediaPoster(card) { openMobileCard(nav, playlist, card) }
            }
        }
    }
}

/**
 * Opens a library card on the phone: a channel plays live, a movie plays and keeps its progress, a
 * series opens its episodes.
 */
internal fun openMobileCard(nav: NavController, playlist: Playlist, card: MediaCard) {
    val p = playlist
    // Any kind other than "series" or "live" is built as a movie route.
    val route = when (card.kind) {
        "series" -> mobileSeriesRoute(p.id, card.seriesId.toString(), card.title, card.poster)
        "live" -> {
            // The channel is added to the recent-channel store, with its title and poster, before
            // the player route is built.
            RecentChannelStore.add(nav.context, card.streamId, RecentChannelStore.Meta(card.title, card.poster))
            mobilePlayerRoute(p.id, XtreamApi.liveUrl(p.host, p.username, p.password, card.streamId), card.title, poster = card.poster, isLive = true)
        }
        else -> mobilePlayerRoute(
            p.id, XtreamApi.movieUrl(p.host, p.username, p.password, card.streamId, card.container), card.title,
            poster = card.poster, contentId = card.streamId, progressKind = "movie", progressPoster = card.poster,
        )
    }
    nav.navigate(route)
}

/** A row of category chips; the selected one is cyan. */
@Composable
internal fun CategoryChips(categories: List<Pair<String?, String>>, selected: String?, onSelect: (String?) -> Unit) {
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each pair is split into id and label. The chip is highlighted when its id equals
        // selected, so All's null id matches a null selection.
        items(categories) { (id, name) ->
            val on = id == selected
            Text(
                name, color = if (on) Color.Black else Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.clip(RoundedCornerShape(16.dp)).background(if (on) cyan else Color(0xFF1E293B))
                    .clickable { onSelect(id) }.padding(horizontal = 14.dp, vertical = 7.dp),
            )
        }
    }
}

/** A poster with its title below; the panel's name shows on a plain tile when there is no art. */
@Composable
internal fun MediaPoster(card: MediaCard, onClick: () -> Unit) {
    Column(Modifier.clickable(onClick = onClick)) {
        Box(Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(RoundedCornerShape(9.dp)).background(surfaceElev), contentAlignment = Alignment.Center) {
            // With a poster URL the image fills the 2:3 tile. Without one, the title is drawn
            // inside the tile on up to three lines, and the caption below repeats it on one line.
            if (card.poster != null) AsyncImage(card.poster, card.title, Modifier.fillMaxSize())
            else Text(card.title, color = Color(0xFF64748B), fontSize = 11.sp, maxLines = 3, modifier = Modifier.padding(6.dp))
        }
        Text(card.title, color = Color(0xFFCBD5E1), fontSize = 12.sp, maxLines = 1, modifier = Modifier.padding(top = 4.dp))
    }
}
