/*
 * Builds a phone screen for one media type. It fetches the catalog once per media type, keeps only
 * items of that type, drops rows left empty and moves rows whose key contains "tmdb.trending" to
 * the front. Above those rows it shows Continue Watching and My List rails, which it reads from
 * local stores. A single progressVersion counter drives both rails: it is bumped on every
 * foreground resume and after every removal, and each bump re-reads both stores. Resolve progress,
 * resolve errors and removal dialogs are drawn as layers on top of the list, and the rails set
 * them through shared state holders.
 */
package com.dortatra.tv.mobile

import android.net.Uri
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudListStore
import com.dortatra.tv.data.CloudPrefs
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.ui.CloudPlay
import com.dortatra.tv.ui.theme.Cyan
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.surfaceNavy
import com.dortatra.tv.ui.theme.textSecondary

/**
 * Mobile catalog section for one media type: Continue Watching and My List
 * rails plus the catalog rows filtered to this screen's media type, with
 * trending rows first. Continue-watching entries resume playback inline.
 */
@Composable
fun MobileCloudSectionScreen(
    nav: NavController,
    playlistId: String,
    mediaType: String,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isTv = mediaType == "tv"

    var rows by remember { mutableStateOf<List<CloudApi.Row>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    // Only used as a remember key; its value never matters, only that it changes, so any increment
    // forces both rail lists below to be recomputed.
    var progressVersion by remember { mutableStateOf(0) }
    // Re-read the local resume + My List stores whenever the app returns to
    // the foreground, so both rails stay current.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner gets a fresh observer and onDispose detaches
    // the old one instead of leaving it bumping the counter.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) progressVersion++
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Keyed on progressVersion and mediaType, so this list is re-read on resume, after a removal
    // below or for another media type. Writes made elsewhere show up only after one of those.
    val cwEntries = remember(progressVersion, mediaType) {
        CloudProgressStore.recent(context).filter { it.mediaType == mediaType }
    }
    val myList = remember(progressVersion, mediaType) {
        CloudListStore.all(context).filter { it.mediaType == mediaType }
    }
    // Each of these is kept both as a MutableState object and as a delegated var over the same
    // state: the objects are handed to child composables that write them, while this screen reads
    // and writes through the vars.
    val resolvingState = remember { mutableStateOf(false) }
    var resolving by resolvingState
    val resolveErrorState = remember { mutableStateOf<String?>(null) }
    var resolveError by resolveErrorState
    val removeEntryState = remember { mutableStateOf<CloudProgressStore.Entry?>(null) }
    var removeEntry by removeEntryState
    val removeListState = remember { mutableStateOf<CloudListStore.Entry?>(null) }
    var removeListEntry by removeListState

    // A new mediaType cancels the running fetch and starts another one, so results for a stale
    // type are never applied.
    LaunchedEffect(mediaType) {
        loading = true
        // runCatching also traps CancellationException, which is why onFailure has to rethrow it
        // explicitly.
        runCatching { CloudApi.catalogRows() }
            .onSuccess { result ->
                // Trending rows first, then the rest in API order.
                val fetched = result
                    .mapNotNull { row ->
                        val items = row.items.filter { it.mediaType == mediaType }
                        // For example, on the "tv" screen a row holding three movies and two
                        // series is kept with just the two series, while a row of only movies is
                        // dropped.
                        if (items.isNotEmpty()) row.copy(items = items) else null
                    }
                    .let { rs ->
                        val trending = rs.filter { it.key.contains("tmdb.trending") }
                        val rest = rs.filterNot { it.key.contains("tmdb.trending") }
                        // Both filters keep API order, so trending rows stay in their original
                        // relative order and so do the others.
                        trending + rest
                    }
                rows = fetched
                // Reads rows after assigning it, so an empty filtered result shows a message
                // instead of a blank list.
                error = if (rows.isEmpty()) "No catalog available right now." else null
            }
            .onFailure { e ->
                // A fetch cancelled by a newer media type ends here and leaves the state to it.
                if (e is CancellationException) throw e
                error = e.message ?: "Failed to load catalog"
            }
        // Not reached when the fetch is cancelled because of the rethrow; the effect that replaced
        // it resets loading itself.
        loading = false
    }

    // Resume a Continue Watching entry inline, ignoring taps while one is resolving.
    fun resumeEntry(e: CloudProgressStore.Entry) {
        if (resolving) return
        resolving = true
        resolveError = null
        scope.launch {
            val preferred = CloudPrefs.defaultQuality(context).let { if (it == "auto") null else it }
            CloudPlay.start(
                CloudPlay.Request(
                    mediaType = e.mediaType, tmdbId = e.tmdbId,
                    season = e.season, episode = e.episode,
                    quality = preferred, title = e.title,
                    poster = e.poster, resume = true,
                ),
                onOk = { resolving = false },
                onError = { msg -> resolving = false; resolveError = msg },
                onCancel = { resolving = false },
            )
        }
    }

    // Children are drawn in order, so the overlays and dialogs declared after the list appear
    // above it.
    Box(
        modifier = Modifier.fillMaxSize().background(bgBlack),
        contentAlignment = Alignment.TopStart,
    ) {
        // Branch order sets priority: while loading, the spinner replaces the list even if rows
        // from an earlier fetch are still held.
        when {
            loading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Cyan)
            }
            // The error text takes the whole screen only when there are no rows to show; delegated
            // state cannot be smart-cast, hence the !!.
            error != null && rows.isEmpty() -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(error!!, color = textSecondary, fontSize = 15.sp)
            }
            else -> LazyColumn(
                verticalArrangement = Arrangement.spacedBy(18.dp),
                contentPadding = PaddingValues(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 24.dp),
            ) {
                // Any mediaType other than "tv" gets the "Movies" heading.
                item {
                    Text(
                        if (isTv) "TV Series" else "Movies",
                        color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 16.dp),
                    )
                }
                // Each rail is left out when its filtered list is empty; the fixed keys keep its
                // list identity stable across recompositions.
                if (cwEntries.isNotEmpty()) {
                    item(key = "cw-rail") { CwRailItemContent(cwEntries, scope, context, nav, playlistId, resolvingState, resolveErrorState, removeEntryState) }
                }
                if (myList.isNotEmpty()) {
                    item(key = "mylist-rail") { HomeHubPageCloudRow(myList, nav, playlistId, removeListState).run { invoke() } }
                }
                // The index prefix keeps item keys unique even if two rows share a key.
                itemsIndexed(rows, key = { i, row -> "$i-${row.key}" }) { _, row ->
                    MobileCloudSectionRow(row, nav, playlistId, mediaType)
                }
            }
        }

        // Resume resolving overlay + error
        if (resolving) {
            // Semi-transparent black dims the content while a stream is being resolved.
            Box(modifier = Modifier.fillMaxSize().background(Color(0xCC000000)), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(color = Cyan)
                    Spacer(modifier = Modifier.height(16.dp))
                    Text("Finding the best working stream…", color = Color.White, fontSize = 15.sp)
                }
            }
        }
        // The error layer stays up until OK is tapped, which clears resolveError.
        resolveError?.let { msg ->
            Box(modifier = Modifier.fillMaxSize().background(Color(0xCC000000)), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(32.dp)) {
                    Text("⚠", fontSize = 30.sp); Spacer(modifier = Modifier.height(10.dp))
                    Text(msg, color = Color.White, fontSize = 14.sp, maxLines = 4); Spacer(modifier = Modifier.height(16.dp))
                    // Modifier order matters here: clip comes before background so the cyan fill
                    // is rounded, and padding comes after clickable so the whole pill is the tap
                    // target.
                    Text("OK", color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.clip(RoundedCornerShape(18.dp)).background(Cyan).clickable { resolveError = null }.padding(horizontal = 28.dp, vertical = 8.dp))
                }
            }
        }

        // Dialog offering to remove an entry from Continue Watching.
        removeEntry?.let { entry ->
            Dialog(onDismissRequest = { removeEntry = null }) {
                // Tapping outside the dialog or pressing back runs onDismissRequest, which nulls
                // removeEntry and so removes the dialog.
                Column(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(surfaceNavy).padding(16.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(entry.title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = buildString {
                            // The episode prefix appears only for tv entries that have both season
                            // and episode. Season 2, episode 5 with 14 minutes left reads "S2 E5 ·
                            // 14m left"; a movie reads "14m left".
                            if (entry.mediaType == "tv" && entry.season != null && entry.episode != null) append("S${entry.season} E${entry.episode} · ")
                            append("${entry.minutesLeft}m left")
                        },
                        color = Cyan, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.5.sp,
                    )
                    Spacer(modifier = Modifier.height(14.dp))
                    // Clears the stored entry, closes the dialog and bumps progressVersion.
                    // Without the bump, the remembered cwEntries list would still show the removed
                    // entry.
                    Row(
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                            .clickable { CloudProgressStore.clear(context, entry.key); removeEntry = null; progressVersion++ }
                            .padding(horizontal = 6.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xFFEF4444))
                        Spacer(modifier = Modifier.width(14.dp))
                        Text("Remove from Continue Watching", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
        // Dialog offering to remove an entry from My List.
        removeListEntry?.let { entry ->
            Dialog(onDismissRequest = { removeListEntry = null }) {
                Column(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(surfaceNavy).padding(16.dp),
                ) {
                    Text(entry.title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = buildString {
                            append("My List")
                            // A blank year leaves the label as plain "My List".
                            if (entry.year.isNotBlank()) append(" · ${entry.year}")
                        },
                        color = Cyan, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.5.sp,
                    )
                    Spacer(modifier = Modifier.height(14.dp))
                    // Removal goes by mediaType and tmdbId rather than by an entry key. The
                    // version bump then re-reads the store so the My List rail drops the entry.
                    Row(
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                            .clickable { CloudListStore.remove(context, entry.mediaType, entry.tmdbId); removeListEntry = null; progressVersion++ }
                            .padding(horizontal = 6.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xFFEF4444))
                        Spacer(modifier = Modifier.width(14.dp))
                        Text("Remove from My List", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/**
 * Draws one catalog row as a title over a horizontal poster strip. openGrid is null when the row
 * has no key, and then no see-all tile is added. For addon rows, the row's own mediaType overrides
 * the screen's mediaType when it is non-null. Each poster opens the detail route using the item's
 * own mediaType, which the earlier filter has already made equal to the screen's type.
 */
@Composable
private fun MobileCloudSectionRow(row: CloudApi.Row, nav: NavController, playlistId: String, mediaType: String) {
    // Rows with a key get a see-all tile opening the full grid; addon rows
    // use the addon route with the row's own media type when it has one.
    val openGrid: (() -> Unit)? = row.key?.let { key ->
        {
            // Uri.encode escapes the title and key for the query string, so a title like "Top
            // Rated" becomes "Top%20Rated". Non-addon routes put the key in the path and send an
            // empty addonKey, for example
            // "mcloudgrid/<playlistId>/movie/<key>?title=Top%20Rated&addonKey=".
            val route = if (row.addon)
                "mcloudgrid/$playlistId/${row.mediaType ?: mediaType}/addon?title=${Uri.encode(row.title)}&addonKey=${Uri.encode(key)}"
            else
                "mcloudgrid/$playlistId/$mediaType/$key?title=${Uri.encode(row.title)}&addonKey="
            nav.navigate(route)
        }
    }
    Column {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(row.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp), contentPadding = PaddingValues(horizontal = 16.dp)) {
            items(row.items) { item -> MobileCloudPoster(item, onClick = { nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}") }) }
            if (openGrid != null) {
                // The see-all tile comes after the posters, at the end of the strip.
                item(key = "seeall-tile") { MobileSeeAllTile(onClick = openGrid) }
            }
        }
    }
}
