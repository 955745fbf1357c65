/*
 * Shows one catalog section, Series when mediaType is "tv" and Movies otherwise. It fetches
 * catalog rows, keeps only items of that type and lists trending rows first, below optional
 * Continue Watching and My List rails read from local stores. A progressTick counter changes on
 * each resume and after each removal, and it is the key that makes those rails re-read their
 * stores. Tapping a Continue Watching card resolves a stream through CloudPlay behind a
 * full-screen overlay and then opens the player; other cards open a detail route, and long presses
 * open removal dialogs. CloudSectionRailRow draws each catalog row, with a See All tile that opens
 * a grid route.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudListStore
import com.dortatra.tv.data.CloudPrefs
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.ui.CloudPlay
import com.dortatra.tv.ui.theme.BgBlack
import com.dortatra.tv.ui.theme.Cyan
import com.dortatra.tv.ui.theme.SurfaceElev
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.textSecondary

/**
 * playlistId is only passed through into navigation routes, while mediaType both filters every
 * list on the screen and chooses the header title.
 */
@Composable
fun TVCloudSectionScreen(nav: NavController, playlistId: String, mediaType: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Holds the filtered and reordered catalog rows; it stays empty until a load succeeds, and a
    // failed load leaves the previous rows in place.
    var rows by remember { mutableStateOf<List<CloudApi.Row>>(emptyList()) }
    // Starts true so the spinner shows on the first composition, before the LaunchedEffect below
    // has run.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    // Its number means nothing; only its changes matter, because they invalidate the remember
    // blocks that read the progress and list stores.
    var progressTick by remember { mutableStateOf(0) }
    // True while a CloudPlay request is in flight; it drives the overlay and makes further card
    // taps return early, so one tap cannot start two resolutions.
    var resolving by remember { mutableStateOf(false) }
    var resolveErr by remember { mutableStateOf<String?>(null) }
    // A non-null value means a confirmation dialog is open for that entry; setting it back to null
    // closes the dialog.
    var removeCw by remember { mutableStateOf<CloudProgressStore.Entry?>(null) }
    var removeInList by remember { mutableStateOf<CloudListStore.Entry?>(null) }

    // Any mediaType other than "tv" gets the Movies title, yet the filters below still compare
    // against the exact mediaType string.
    val isSeries = mediaType == "tv"
    val title = if (isSeries) "Series" else "Movies"

    // Reload continue-watching and My List whenever the screen resumes.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner so the observer is registered again if the owner changes, and
    // removed on dispose so it does not outlive the screen.
    DisposableEffect(lifecycleOwner) {
        // addObserver replays lifecycle events up to the current state, so an already resumed
        // screen gets one ON_RESUME and bumps progressTick right away.
        val observer = LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_RESUME) progressTick++
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Re-read synchronously whenever progressTick changes, keeping only entries whose mediaType
    // matches exactly, in the order recent() returns them.
    val continueEntries = remember(progressTick) {
        CloudProgressStore.recent(context).filter { it.mediaType == mediaType }
    }
    // Same re-read rule as the Continue Watching entries, applied to My List.
    val inMyList = remember(progressTick) {
        CloudListStore.all(context).filter { it.mediaType == mediaType }
    }

    // Keyed only on mediaType, so the catalog loads once per type; runCatching turns any exception
    // from catalogRows into an error message instead of a crash.
    LaunchedEffect(mediaType) {
        loading = true
        runCatching { CloudApi.catalogRows() }
            .onSuccess { all ->
                rows = all.mapNotNull { r ->
                    val matching = r.items.filter { it.mediaType == mediaType }
                    // Rows with no item of this type are dropped, and kept rows are copied with
                    // only matching items, e.g. a row with 3 movies and 2 series becomes a 3-item
                    // row when mediaType is "movie".
                    if (matching.isEmpty()) null else r.copy(items = matching)
                }.let { sorted ->
                    val trending = sorted.filter { it.key.contains("tmdb.trending") }
                    val rest = sorted.filter { !it.key.contains("tmdb.trending") }
                    trending + rest
                }
                // A successful call that leaves nothing after filtering still sets a message; a
                // failure uses the exception message or a fallback text.
                error = if (rows.isEmpty()) "No catalog available right now." else null
            }
            .onFailure { error = it.message ?: "Failed to load catalog" }
        // Cleared after either outcome, so the when below can choose between the error text and
        // the lists.
        loading = false
    }

    // A Box so that the resolve overlay and the removal dialogs drawn after the Column appear on
    // top of it.
    Box(modifier = Modifier.fillMaxSize().background(BgBlack).padding(start = 48.dp, top = 28.dp, end = 24.dp)) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(title, color = androidx.compose.ui.graphics.Color.White, fontSize = 30.sp, fontWeight = FontWeight.Black)
                Spacer(Modifier.width(12.dp))
                Text("☁ Infinite catalog · streamed on demand", color = textSecondary, fontSize = 14.sp)
                Spacer(Modifier.weight(1f))
                // Search keeps the same playlist and passes this section's mediaType as the type
                // query parameter.
                CloudSearchEntryPill { nav.navigate("cloudsearch/$playlistId?type=$mediaType") }
                Spacer(Modifier.width(24.dp))
            }
            Spacer(Modifier.height(18.dp))
            // Order matters: the spinner wins, and the error shows only when there are no rows, so
            // an error with leftover rows still shows the lists.
            when {
                loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = Cyan) }
                error != null && rows.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(error!!, color = textSecondary, fontSize = 16.sp)
                }
                else -> LazyColumn(contentPadding = PaddingValues(bottom = 40.dp), verticalArrangement = Arrangement.spacedBy(22.dp)) {
                    if (continueEntries.isNotEmpty()) {
                        item(key = "cw-rail") {
                            Column {
                                Row(
                                    modifier = Modifier.padding(bottom = 10.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(
                                        "Continue Watching",
                                        color = androidx.compose.ui.graphics.Color.White,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold,
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    Text("▸", color = Cyan, fontSize = 16.sp)
                                }
                                LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                                    // The key joins type, id, season and episode so different
                                    // episodes of one show stay separate items; a null season or
                                    // episode appears as "null" in the key.
                                    items(continueEntries.size, key = { i ->
                                        val e = continueEntries[i]; "${e.mediaType}:${e.tmdbId}:${e.season}:${e.episode}"
                                    }) { idx ->
                                        val e = continueEntries[idx]
                                        // For a series entry with an episode, the title gets a
                                        // zero-padded tag, and a null season counts as 1, e.g.
                                        // season 2 episode 5 gives " · S02E05". The progress bar
                                        // appears only when durationMs > 0, so no ratio is shown
                                        // without a known duration.
                                        CloudPosterCard(
                                            title = if (e.mediaType == "tv" && e.episode != null)
                                                e.title + " · S%02dE%02d".format(e.season ?: 1, e.episode)
                                            else e.title,
                                            poster = e.poster,
                                            backdrop = null,
                                            progress = if (e.durationMs > 0) e.ratio else null,
                                            onClick = {
                                                if (resolving) return@CloudPosterCard
                                                resolving = true; resolveErr = null
                                                scope.launch {
                                                    // Runs in the screen's coroutine scope with resume =
                                                    // true, and a saved quality of "auto" is sent as
                                                    // null. Every callback resets resolving so the
                                                    // overlay clears, and onError keeps the message for
                                                    // the overlay. On success the payload carries the
                                                    // single resolved URL and the saved positionMs; it
                                                    // is stashed, and the returned string is URI-encoded
                                                    // into the player route.
                                                    CloudPlay.start(
                                                        CloudPlay.Request(
                                                            mediaType = e.mediaType,
                                                            tmdbId = e.tmdbId,
                                                            season = e.season,
                                                            episode = e.episode,
                                                            quality = CloudPrefs.defaultQuality(context).takeIf { it != "auto" },
                                                            title = e.title,
                                                            poster = e.poster,
                                                            resume = true,
                                                        ),
                                                        onOk = { target ->
                                                            resolving = false
                                                            val payload = CloudPlayerPayload(
                                                                type = e.mediaType,
                                                                tmdbId = e.tmdbId,
                                                                season = e.season,
                                                                episode = e.episode,
                                                                title = e.title,
                                                                poster = e.poster,
                                                                backdrop = null,
                                                                urls = listOf(target.url),
                                                                resumePosition = e.positionMs,
                                                            )
                                                            nav.navigate("cloudplayer/${Uri.encode(CloudPlayerCache.stash(payload))}/$playlistId")
                                                        },
                                                        onError = { msg -> resolving = false; resolveErr = msg },
                                                        onCancel = { resolving = false },
                                                    )
                                                }
                                            },
                                            onLongClick = { removeCw = e },
                                            width = 150.dp, height = 225.dp,
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Shown only when the list has entries of this type; these entries have no
                    // episode, so type and id are enough for the key.
                    if (inMyList.isNotEmpty()) {
                        item(key = "mylist-rail") {
                            Column {
                                Row(
                                    modifier = Modifier.padding(bottom = 10.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(
                                        "My List",
                                        color = androidx.compose.ui.graphics.Color.White,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold,
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    Text("★", color = StatusAmber, fontSize = 16.sp)
                                }
                                LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                                    items(inMyList.size, key = { i ->
                                        val e = inMyList[i]; "${e.mediaType}:${e.tmdbId}"
                                    }) { idx ->
                                        val e = inMyList[idx]
                                        // A tap opens the detail route with title, poster and
                                        // backdrop URI-encoded as query parameters, and a null
                                        // image becomes an empty string; a long press only marks
                                        // the entry for the removal dialog.
                                        CloudPosterCard(
                                            title = e.title,
                                            poster = e.poster,
                                            backdrop = e.backdrop,
                                            progress = null,
                                            onClick = {
                                                nav.navigate(
                                                    "clouddetail/$playlistId/${e.mediaType}/${e.tmdbId}?title=${android.net.Uri.encode(e.title)}&poster=${android.net.Uri.encode(e.poster ?: "")}&backdrop=${android.net.Uri.encode(e.backdrop ?: "")}"
                                                )
                                            },
                                            onLongClick = { removeInList = e },
                                            width = 150.dp, height = 225.dp,
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // The "cr-" prefix keeps catalog row keys apart from the fixed "cw-rail" and
                    // "mylist-rail" keys in the same LazyColumn.
                    itemsIndexed(rows, key = { _, row -> "cr-${row.key}" }) { _, row ->
                        CloudSectionRailRow(row, nav, playlistId, mediaType)
                    }
                }
            }
        }

        // The overlay covers the whole screen, lists included, whenever a resolution is running or
        // its error has not been dismissed yet.
        if (resolving || resolveErr != null) {
            Box(
                modifier = Modifier.fillMaxSize().background(Color(0xE6000000)),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    modifier = Modifier.padding(40.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // resolving is checked first; each new tap also clears resolveErr, so a stale
                    // error never shows under a fresh attempt.
                    if (resolving) {
                        CircularProgressIndicator(color = Cyan)
                        Spacer(Modifier.height(20.dp))
                        Text(
                            "Finding the best working stream…",
                            color = androidx.compose.ui.graphics.Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        Spacer(Modifier.height(8.dp))
                        Text(
                            "You'll resume right where you left off",
                            color = textSecondary,
                            fontSize = 13.sp,
                        )
                    } else if (resolveErr != null) {
                        Text("⚠", fontSize = 34.sp)
                        Spacer(Modifier.height(12.dp))
                        Text(resolveErr!!, color = androidx.compose.ui.graphics.Color.White, fontSize = 16.sp, maxLines = 4, modifier = Modifier.width(520.dp))
                        Spacer(Modifier.height(20.dp))
                        // resolving is already false here, so clearing the error hides the whole
                        // overlay.
                        CloudPillButton("OK") { resolveErr = null }
                    }
                }
            }
        }

        // Confirm removal from Continue Watching.
        val removeTarget = removeCw
        // The state is copied to a local val so it can be smart-cast and the callbacks hold this
        // exact entry. Confirming clears the stored progress by the entry's key, closes the dialog
        // and bumps progressTick, so the rail re-reads without waiting for a resume.
        if (removeTarget != null) {
            CloudRemoveCwDialog(
                entry = removeTarget,
                onConfirm = {
                    CloudProgressStore.clear(context, removeTarget.key)
                    removeCw = null
                    progressTick++
                },
                onDismiss = { removeCw = null },
            )
        }

        // Confirm removal from My List.
        val listTarget = removeInList
        // Same flow as the Continue Watching removal; the entry is removed from My List by
        // mediaType and tmdbId, and progressTick is bumped so the My List rail refreshes at once.
        if (listTarget != null) {
            CloudRemoveMyListDialog(
                entry = listTarget,
                onConfirm = {
                    CloudListStore.remove(context, listTarget.mediaType, listTarget.tmdbId)
                    removeInList = null
                    progressTick++
                },
                onDismiss = { removeInList = null },
            )
        }
    }
}

/**
 * Draws one catalog row as a title and a horizontal rail of poster cards, ending in a See All tile
 * when the row has a key.
 */
@Composable
private fun CloudSectionRailRow(row: CloudApi.Row, nav: NavController, playlistId: String, mediaType: String) {
    // Addon rows use the fixed "addon" path segment and pass the key as the addonKey query; other
    // rows put the key in the path and leave addonKey empty. A null key does nothing.
    val goSeeAll: () -> Unit = {
        val k = row.key
        if (k != null) {
            if (row.addon) {
                nav.navigate(
                    "cloudgrid/$playlistId/$mediaType/addon" +
                        "?title=${android.net.Uri.encode(row.title)}&addonKey=${android.net.Uri.encode(k)}"
                )
            } else {
                nav.navigate(
                    "cloudgrid/$playlistId/$mediaType/$k" +
                        "?title=${android.net.Uri.encode(row.title)}&addonKey="
                )
            }
        }
    }
    Column {
        Row(modifier = Modifier.padding(bottom = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(row.title, color = androidx.compose.ui.graphics.Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // Cards are keyed by type and id within this row, and a tap opens the same detail
            // route used by the My List rail.
            itemsIndexed(row.items, key = { _, item -> "${item.mediaType}-${item.tmdbId}" }) { _, item ->
                CloudPosterCard(
                    title = item.title, poster = item.poster, backdrop = item.backdrop, progress = null,
                    onClick = {
                        nav.navigate(
                            "clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}?title=${android.net.Uri.encode(item.title)}&poster=${android.net.Uri.encode(item.poster ?: "")}&backdrop=${android.net.Uri.encode(item.backdrop ?: "")}"
                        )
                    },
                    width = 150.dp, height = 225.dp,
                )
            }
            // See All tile opens the grid for this row.
            if (row.key != null) {
                // The fixed key only has to be unique inside this row's LazyRow, and the tile
                // appears only for rows that can open a grid.
                item(key = "seeall-tile") {
                    CloudSeeAllTile(goSeeAll)
                }
            }
        }
    }
}
