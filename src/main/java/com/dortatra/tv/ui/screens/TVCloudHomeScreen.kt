/*
 * Builds the cloud home: rails for titles in progress and for My List, followed by the catalog
 * rows fetched once. Both local lists are read from their stores and keyed on the resume count and
 * a local version number; that number goes up after each removal, so the rails re-read their
 * stores. Holding a card down fills removePromptFor or removeListFor; a filled state opens its
 * dialog, and that dialog's confirm writes to the store. Resuming a card goes through resumeEntry,
 * which shares the resolving flag with the overlay.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudListStore
import com.dortatra.tv.data.CloudPrefs
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.ui.CloudPlay
import com.dortatra.tv.ui.screens.home.rememberResumeCount
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * "cloud/{playlistId}": the cloud home of the dev channel: cloud titles in progress (held down, one
 * is removed), My List (held down, one leaves it) and the catalog's rows with their See All grids.
 */
@Composable
fun TVCloudBrowseScreen(nav: NavController, playlistId: String) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val resumes = rememberResumeCount()
    // The store reads below are plain calls, so they run again only when one of their remember
    // keys changes; bumping this number is how removals force that.
    var version by remember { mutableStateOf(0) }
    val cwEntries = remember(resumes, version) { CloudProgressStore.recent(ctx) }
    val myList = remember(resumes, version) { CloudListStore.all(ctx) }
    var rows by remember { mutableStateOf(emptyList<CloudApi.Row>()) }
    val resolving = remember { mutableStateOf(false) }
    val resolveError = remember { mutableStateOf<String?>(null) }
    val removePromptFor = remember { mutableStateOf<CloudProgressStore.Entry?>(null) }
    val removeListFor = remember { mutableStateOf<CloudListStore.Entry?>(null) }
    // Fetched once. On failure the list is empty and only the header and the local rails show.
    LaunchedEffect(Unit) { rows = runCatching { CloudApi.catalogRows() }.getOrDefault(emptyList()) }

    Box(Modifier.fillMaxSize().background(bgBlack)) {
        LazyColumn(contentPadding = PaddingValues(start = 48.dp, top = 28.dp, end = 24.dp, bottom = 48.dp), verticalArrangement = Arrangement.spacedBy(22.dp)) {
            item { Text("☁ Cloud", color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Black) }
            // The fixed keys "cw" and "mylist" cannot clash with catalog rows, whose keys always
            // get the "row-" prefix: a row keyed "cw" becomes "row-cw".
            if (cwEntries.isNotEmpty()) item(key = "cw") {
                with(CwRailItemContent(cwEntries, scope, ctx, nav, playlistId, resolving, resolveError, removePromptFor)) { Content() }
            }
            if (myList.isNotEmpty()) item(key = "mylist") {
                Column {
                    RailTitle("My List")
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp), content = CloudListRowContent(myList, nav, playlistId, removeListFor))
                }
            }
            items(rows, key = { "row-${it.key}" }) { row ->
                Column {
                    RailTitle(row.title)
                    // Remembered for each row, so the See All tile keeps the same lambda across
                    // recompositions.
                    val seeAll = remember(row) {
                        {
                            // An addon row puts "addon" in the path and its encoded key in
                            // addonKey; any other row puts its own key in the path and leaves
                            // addonKey empty. A movie row "popular" titled "Top Picks" gives
                            // "cloudgrid/<playlistId>/movie/popular?title=Top%20Picks&addonKey=".
                            nav.navigate("cloudgrid/$playlistId/${row.mediaType}/${if (row.addon) "addon" else row.key}?title=${Uri.encode(row.title)}&addonKey=${if (row.addon) Uri.encode(row.key) else ""}")
                        }
                    }
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                        val card = CloudRailItemContent(row.items, nav, playlistId)
                        // One card per title, then one See All tile at the end of the row.
                        items(row.items.size) { i -> with(card) { Content(i) } }
                        item { with(CloudSeeAllItem(seeAll)) { Content() } }
                    }
                }
            }
        }
        // Covers the screen while a resume is finding its stream.
        if (resolving.value) {
            Box(Modifier.fillMaxSize().background(Color(0xCC000000)), contentAlignment = Alignment.Center) { Text("Finding a stream…", color = Color.White, fontSize = 18.sp) }
        }
        resolveError.value?.let { Text(it, color = Color(0xFFEF4444), modifier = Modifier.align(Alignment.BottomStart).padding(24.dp)) }
    }
    // Confirming records the entry's key with addHidden, clears its progress and bumps version, so
    // the rail is read again without it.
    removePromptFor.value?.let { e ->
        CloudRemoveCwDialog(e, onConfirm = { CloudProgressStore.addHidden(ctx, e.key); CloudProgressStore.clear(ctx, e.key); removePromptFor.value = null; version++ },
            onDismiss = { removePromptFor.value = null })
    }
    removeListFor.value?.let { e ->
        CloudRemoveMyListDialog(e, onConfirm = { CloudListStore.remove(ctx, e.mediaType, e.tmdbId); removeListFor.value = null; version++ },
            onDismiss = { removeListFor.value = null })
    }
}

@Composable
private fun RailTitle(title: String) = Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 10.dp))

/** Cloud titles in progress, each with how much was watched; a card resumes it, held down it is removed. */
@Composable
internal fun CloudCwRail(entries: List<CloudProgressStore.Entry>, onResume: (CloudProgressStore.Entry) -> Unit, onRemove: (CloudProgressStore.Entry) -> Unit) {
    Column {
        RailTitle("Continue Watching")
        LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // Keyed by the entry's progress key, which also keys the store calls above.
            items(entries, key = { it.key }) { e ->
                val title = if (e.mediaType == "tv" && e.episode != null) "${e.title} · S${e.season ?: 1}E${e.episode}" else e.title
                CloudPosterCard(title, e.poster, null, e.ratio, { onResume(e) }, { onRemove(e) })
            }
        }
    }
}

/** Resumes a cloud title in progress on the TV player, from where it was left. */
@JvmName("resumeEntryIn")
internal fun resumeEntry(
    scope: CoroutineScope, resolving: MutableState<Boolean>, resolveError: MutableState<String?>, ctx: Context,
    nav: NavController, playlistId: String, e: CloudProgressStore.Entry,
) = scope.resumeEntry(resolving, resolveError, ctx, nav, playlistId, e)

internal fun CoroutineScope.resumeEntry(
    resolving: MutableState<Boolean>, resolveError: MutableState<String?>, ctx: Context, nav: NavController, playlistId: String, e: CloudProgressStore.Entry,
) {
    // A press while another resolve is running is ignored; onError, onCancel and the result
    // callback are left to reset the flag.
    if (resolving.value) return
    resolving.value = true
    resolveError.value = null
    launch {
        // Uses the saved default quality rather than a per-screen one, always asks to resume, and
        // passes no backdrop.
        CloudPlay.start(
            CloudPlay.Request(mediaType = e.mediaType, tmdbId = e.tmdbId, title = e.title, season = e.season, episode = e.episode,
                quality = CloudPrefs.defaultQuality(ctx).takeIf { it != "auto" }, poster = e.poster, resume = true),
            onOk = PlayResolvedCallback(e, nav, playlistId, resolving),
            onError = { resolving.value = false; resolveError.value = it },
            onCancel = { resolving.value = false },
        )
    }
}

/**
 * Setters that callbacks use to open the dialogs.
 */
internal fun MutableState<CloudProgressStore.Entry?>.setRemovePromptFor(entry: CloudProgressStore.Entry) { value = entry }
internal fun MutableState<CloudListStore.Entry?>.setRemoveListFor(entry: CloudListStore.Entry) { value = entry }
