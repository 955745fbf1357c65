/*
 * Renders the mobile Cloud home screen: it loads catalog rows once from CloudApi, then shows a
 * header, optional Continue Watching and My List rails read from local stores, and one horizontal
 * poster row per catalog row. MobileCloudScreen holds all shared state in remembered MutableState
 * values. It passes resolving, resolveError, removeTarget and removeListTarget into
 * MobileCloudCwContent and HomeHubPageCloudRow, and draws an overlay, an error panel or a remove
 * dialog on top of the list whenever one of those values is true or non-null. A version counter
 * links the rails to the stores: each resume and each removal bumps it, and that re-runs both
 * store reads. MobileCloudRow builds each row's See All route and draws its items with
 * MobileCloudPoster, while MobileCloudCwRail draws progress cards that resume on tap and offer
 * Remove on long press.
 */
package com.dortatra.tv.mobile

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudListStore
import com.dortatra.tv.data.CloudPrefs
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.ui.CloudPlay
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.surfaceElev
import com.dortatra.tv.ui.theme.surfaceNavy
import com.dortatra.tv.ui.theme.textSecondary

// ─── MobileCloudScreen ───────────────────────────────────────────────
// Mobile Cloud home screen. Loads the catalog from CloudApi.catalogRows()
// and renders the header, the Continue Watching and My List rails and a
// vertical list of horizontal poster rows.
//
// `playlistId` is forwarded into the navigation routes.
@Composable
fun MobileCloudScreen(
    nav: NavController,
    playlistId: String,
) {
    // The context is used for the store reads and for the removal clicks inside the dialogs.
    val context = LocalContext.current
    // This scope is tied to this composition, so coroutines launched in it are cancelled when the
    // screen leaves composition. Here it is only handed on to MobileCloudCwContent.
    val scope = rememberCoroutineScope()
    // Stays empty until the catalog load succeeds. A failed load leaves it unchanged, so it is
    // still empty after a failure on first load.
    val rows = remember { mutableStateOf<List<CloudApi.Row>>(emptyList()) }
    // Starts true so the spinner is shown on the very first frame, before LaunchedEffect has had a
    // chance to run.
    val loading = remember { mutableStateOf(true) }
    // Rendered as a full-screen message only while rows is also empty. If rows has content, a
    // non-null error is not shown anywhere.
    val error = remember { mutableStateOf<String?>(null) }
    // Bumping this re-reads CloudProgressStore and CloudListStore so the rails
    // refresh after progress or the list changed.
    val cwVersion = remember { mutableStateOf(0) }
    // Refresh the rails whenever we return to this screen (e.g. back from the
    // player, which saved fresh progress): re-read on ON_RESUME.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner. If the owner changes, onDispose removes the observer from the old
    // lifecycle before a new one is added to the new lifecycle.
    DisposableEffect(lifecycleOwner) {
        // When an observer is added to a lifecycle that is already resumed, the lifecycle replays
        // the events up to ON_RESUME. So the counter is also bumped once right after registration,
        // not only on later returns to the screen.
        val obs = LifecycleEventObserver { _, ev ->
            if (ev == Lifecycle.Event.ON_RESUME) cwVersion.value++
        }
        lifecycleOwner.lifecycle.addObserver(obs)
        onDispose { lifecycleOwner.lifecycle.removeObserver(obs) }
    }
    // The store is read during composition, once per counter value. For example, a bump from 0 to
    // 1 triggers a fresh read, and later recompositions reuse that cached list until the next
    // bump.
    val cwEntries = remember(cwVersion.value) { CloudProgressStore.recent(context) }
    // Shares the same key, so any bump re-reads My List as well, even when only progress changed.
    val myListEntries = remember(cwVersion.value) { CloudListStore.all(context) }

    // Continue-Watching resume state.
    val resolving = remember { mutableStateOf(false) }
    // Non-null shows the no-stream panel. The only place in this file that sets it back to null is
    // the panel's OK button.
    val resolveError = remember { mutableStateOf<String?>(null) }
    // Non-null opens the Continue Watching remove dialog. It is reset to null on dismiss or after
    // a removal.
    val removeTarget = remember { mutableStateOf<CloudProgressStore.Entry?>(null) }
    // Non-null opens the My List remove dialog. It follows the same reset rules as removeTarget.
    val removeListTarget = remember { mutableStateOf<CloudListStore.Entry?>(null) }

    // Initial catalog load.
    LaunchedEffect(Unit) {
        loading.value = true
        // runCatching turns anything thrown by catalogRows into the onFailure path. Because of
        // that, the code always reaches the final line that sets loading back to false.
        runCatching {
            CloudApi.catalogRows()
        }.onSuccess {
            rows.value = it
            // An empty but successful result still sets an error text, so the screen shows a
            // message instead of a bare header. A non-empty result clears any earlier error.
            error.value = if (it.isEmpty()) "No catalog available right now." else null
        }.onFailure {
            // Falls back to fixed text when the thrown exception carries no message.
            error.value = it.message ?: "Failed to load catalog"
        }
        loading.value = false
    }

    // Children of this Box stack in declaration order: the list or placeholder first, then the
    // resolving overlay, then the error panel. The two dialogs open in their own windows above
    // everything.
    Box(modifier = Modifier.fillMaxSize().background(bgBlack)) {
        // Priority of the branches: loading first, then an error with no rows, then the list. An
        // error that arrives while rows exist falls through to the list.
        if (loading.value) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = cyan)
            }
        } else if (error.value != null && rows.value.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The branch condition has just checked that error is non-null.
                Text(error.value!!, color = textSecondary, fontSize = 15.sp)
            }
        } else {
            // Item order: header, Continue Watching rail (only if it has entries), My List rail
            // (only if it has entries), then the catalog rows.
            LazyColumn(
                contentPadding = PaddingValues(top = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                // Header.
                item { MobileCloudHeader(nav, playlistId) }
                // Continue Watching rail (synced-in progress).
                if (cwEntries.isNotEmpty()) {
                    // Built while the LazyColumn content is assembled, not inside the item. It
                    // receives the shared state holders that control the overlays and dialogs
                    // drawn below.
                    val cwContent = MobileCloudCwContent(cwEntries, scope, context, nav, playlistId, resolving, resolveError, removeTarget)
                    // A fixed key keeps this rail's item identity, and with it its scroll
                    // position, while the items above and below change.
                    item(key = "cw-rail") { with(cwContent) { Content() } }
                }
                // My List rail (items saved from the detail screen).
                if (myListEntries.isNotEmpty()) {
                    item(key = "mylist-rail") {
                        // removeListTarget is passed in here. The My List remove dialog further
                        // down opens whenever that value becomes non-null.
                        HomeHubPageCloudRow(myListEntries, nav, playlistId, removeListTarget).run { invoke() }
                    }
                }
                // Catalog rows — rendered below the cw/mylist rails.
                itemsIndexed(
                    rows.value,
                    key = { index, r -> "$index:${r.key}" },
                ) { _, r ->
                    MobileCloudRow(r, nav, playlistId)
                }
            }
        }

        // ── Resolving overlay ─────────────────────────────────────────
        if (resolving.value) {
            // Drawn above the list for as long as resolving is true. Nothing in this file sets
            // resolving back to false.
            Box(
                Modifier.fillMaxSize().background(Color(0xE6000000)),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(color = cyan)
                    Spacer(Modifier.height(16.dp))
                    Text("Finding the best working stream…", color = Color.White, fontSize = 15.sp)
                    Spacer(Modifier.height(6.dp))
                    Text("You'll resume right where you left off",
                        color = textSecondary, fontSize = 12.sp)
                }
            }
        }

        // ── No-stream error ───────────────────────────────────────────
        resolveError.value?.let { msg ->
            Box(
                Modifier.fillMaxSize().background(Color(0xE6000000)),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    modifier = Modifier.padding(28.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("⚠", fontSize = 30.sp)
                    Spacer(Modifier.height(10.dp))
                    // Caps very long error messages at five lines so the OK button stays on
                    // screen.
                    Text(msg, color = Color.White, fontSize = 15.sp, maxLines = 5)
                    Spacer(Modifier.height(16.dp))
                    // Clearing resolveError removes the whole panel on the next composition.
                    Box(
                        Modifier.clip(RoundedCornerShape(24.dp)).background(cyan)
                            .clickable { resolveError.value = null }
                            .padding(horizontal = 28.dp, vertical = 12.dp),
                    ) { Text("OK", color = Color.Black, fontWeight = FontWeight.Bold) }
                }
            }
        }

        // ── Long-press → Remove from Continue Watching ────────────────
        removeTarget.value?.let { entry ->
            Dialog(onDismissRequest = { removeTarget.value = null }) {
                // Dialog body: title, a subtitle saying where the entry lives, then a single
                // destructive action row.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(surfaceNavy)
                        .padding(16.dp),
                ) {
                    // Limited to one line so long titles do not push the action row down.
                    Text(
                        entry.title,
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                    Spacer(Modifier.height(2.dp))
                    // Example: a tv entry with season 2 and episode 5 gives "Continue Watching ·
                    // S2 E5". A movie, or a tv entry missing either number, gives just "Continue
                    // Watching".
                    val sub = buildString {
                        append("Continue Watching")
                        if (entry.mediaType == "tv" && entry.season != null && entry.episode != null) {
                            append(" · S${entry.season} E${entry.episode}")
                        }
                    }
                    Text(
                        sub,
                        color = cyan,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 1.5.sp,
                    )
                    Spacer(Modifier.height(14.dp))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .clickable {
                                // If atFrontier gives a non-blank id, that id is cleared.
                                // Otherwise the entry's own key is cleared. Whichever id was
                                // cleared is the one marked hidden, and the bump re-reads the
                                // rail.
                                val cleared = CloudProgressStore.atFrontier(context, entry).let { f ->
                                    if (!f.isNullOrBlank()) {
                                        // Example: if atFrontier returns "x", "x" is cleared. If
                                        // it returns null or "  ", the entry's own key is cleared
                                        // instead.
                                        CloudProgressStore.clear(context, f)
                                        f
                                    } else {
                                        CloudProgressStore.clear(context, entry.key)
                                        entry.key
                                    }
                                }
                                // Must use the same id that was cleared, so the id marked hidden
                                // matches the progress record that was removed.
                                CloudProgressStore.addHidden(context, cleared)
                                // The bump re-reads both stores on the next composition, so the
                                // card disappears from the rail while the dialog closes.
                                cwVersion.value++
                                removeTarget.value = null
                            }
                            .padding(horizontal = 6.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // Decorative only, so it has no content description. The text beside it
                        // says what the row does.
                        Icon(
                            Icons.Default.Delete,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = Color(0xFFEF4444),
                        )
                        Spacer(Modifier.width(14.dp))
                        Text(
                            "Remove from Continue Watching",
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }

        // ── Long-press → Remove from My List ─────────────────────────
        removeListTarget.value?.let { entry ->
            Dialog(onDismissRequest = { removeListTarget.value = null }) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(surfaceNavy)
                        .padding(16.dp),
                ) {
                    Text(
                        entry.title,
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                    Spacer(Modifier.height(2.dp))
                    // A blank year leaves just "My List", for example "My List · 2019" versus "My
                    // List".
                    val sub = buildString {
                        append("My List")
                        if (entry.year.isNotBlank()) append(" · ${entry.year}")
                    }
                    Text(
                        sub,
                        color = cyan,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 1.5.sp,
                    )
                    Spacer(Modifier.height(14.dp))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .clickable {
                                // Removal is by media type and id only. The Continue Watching store is not
                                // touched.
                                CloudListStore.remove(context, entry.mediaType, entry.tmdbId)
                                cwVersion.value++ // re-reads both rails
                                removeListTarget.value = null
                            }
                            .padding(horizontal = 6.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        Icon(
                            Icons.Default.Delete,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = Color(0xFFEF4444),
                        )
                        Spacer(Modifier.width(14.dp))
                        Text(
                            "Remove from My List",
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
    }
}

// ─── Header ──────────────────────────────────────────────────────────
/** The Cloud tab's title, with a search button that opens the cloud search. */
@Composable
fun MobileCloudHeader(nav: NavController, playlistId: String) {
    // The title's weight(1f) takes all the spare width, which pushes the search icon to the right
    // edge.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("Cloud", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        // Navigates to "mcloudsearch/" followed by the playlistId unchanged, for example
        // "mcloudsearch/p1".
        Icon(
            Icons.Default.Search, contentDescription = "Search", tint = cyan,
            modifier = Modifier.size(28.dp).clickable { nav.navigate("mcloudsearch/$playlistId") },
        )
    }
}

// ─── Continue Watching rail ──────────────────────────────────────────
@Composable
fun MobileCloudCwRail(
    entries: List<CloudProgressStore.Entry>,
    onResume: (CloudProgressStore.Entry) -> Unit,
    onRemoveRequest: (CloudProgressStore.Entry) -> Unit,
) {
    // Layout is a header row with a hint, followed by a horizontal row of 170dp progress cards.
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            Modifier.padding(start = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Continue Watching",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.width(8.dp))
            // The hint matches the gesture below: a long press opens a menu, and only choosing
            // Remove calls onRemoveRequest.
            Text("hold to remove", color = Color(0xFF475569), fontSize = 10.sp)
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The key is the LazyRow key, so it must be unique within `entries`, because duplicate
            // keys make the lazy layout throw.
            items(
                entries,
                key = { it.key },
            ) { e ->
                var showMenu by remember(e.key) { mutableStateOf(false) }
                // The Box wraps both the card and the DropdownMenu, so the menu anchors to this
                // card.
                Box(
                    modifier = Modifier.width(170.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(0xFF15171A)),
                ) {
                    // The gesture detector restarts when the entry changes, so a tap resumes it as
                    // last read. Tap resumes the entry and long press opens the Remove menu.
                    Column(Modifier.pointerInput(e) {
                        // onTap fires only after the press ends before the long-press timeout. A
                        // long press only sets showMenu and never calls onResume.
                        detectTapGestures(
                            onTap = { onResume(e) },
                            onLongPress = { showMenu = true },
                        )
                    }) {
                        // At a width of 170dp with a 16:9 ratio, the thumbnail area is about
                        // 95.6dp tall. The progress bar sits at its bottom edge because of
                        // BottomStart.
                        Box(
                            Modifier.width(170.dp).aspectRatio(16f / 9f).background(Color(0xFF202327)),
                            contentAlignment = Alignment.BottomStart,
                        ) {
                            // Without a poster, neither the image nor the dimming layer is drawn,
                            // and only the grey box shows.
                            val bg = e.poster
                            // Copying the poster into a local val lets the null check smart-cast
                            // it.
                            if (bg != null) {
                                // Empty loading and error slots leave the grey background showing
                                // while the image loads or after it fails.
                                SubcomposeAsyncImage(
                                    model = bg,
                                    contentDescription = e.title,
                                    modifier = Modifier.fillMaxSize(),
                                    loading = {},
                                    error = {},
                                )
                                // A dark scrim over the image keeps the progress bar readable on
                                // bright posters.
                                Box(Modifier.fillMaxSize().background(Color(0x4D000000)))
                            }
                            val dur = e.durationMs
                            // Example: position 30 min of 60 min gives 0.5, so the bar is half
                            // filled. A duration of 0 or less gives 0 and avoids dividing by zero.
                            // A position past the duration is clamped to 1.
                            val pct = if (dur > 0)
                                (e.positionMs.toFloat() / dur.toFloat()).coerceIn(0f, 1f) else 0f
                            // The grey 3dp track spans the full width, and the cyan fill takes the
                            // pct fraction of it.
                            Box(Modifier.fillMaxWidth().height(3.dp).background(Color(0xFF3A3D42))) {
                                Box(Modifier.fillMaxWidth(pct).fillMaxHeight().background(cyan))
                            }
                        }
                        Column(Modifier.padding(horizontal = 8.dp, vertical = 7.dp)) {
                            Text(e.title, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
                                maxLines = 1, overflow = TextOverflow.Ellipsis)
                            // tv with both numbers gives "S1 • E3", and movie gives "Movie". Any
                            // other type, or tv missing a number, gives null and no badge line.
                            val badge = when {
                                e.mediaType == "tv" && e.season != null && e.episode != null -> "S${e.season} • E${e.episode}"
                                e.mediaType == "movie" -> "Movie"
                                else -> null
                            }
                            if (badge != null) {
                                Spacer(Modifier.height(3.dp))
                                // For tv with a non-blank title, the badge repeats the title above
                                // it, for example "Show\nS1 • E3". maxLines 2 fits exactly those
                                // two lines.
                                Text(
                                    text = if (e.mediaType == "tv" && e.title.isNotBlank()) "${e.title}\n$badge" else badge,
                                    color = cyan, fontSize = 9.sp, fontWeight = FontWeight.Black,
                                    letterSpacing = 0.6.sp, maxLines = 2,
                                )
                            }
                        }
                    }
                    // Choosing Remove closes the menu first, then hands the entry to
                    // onRemoveRequest.
                    DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                        DropdownMenuItem(
                            text = { Text("Remove", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold) },
                            onClick = { showMenu = false; onRemoveRequest(e) },
                        )
                    }
                }
            }
        }
    }
}

// ─── Single horizontal poster row ────────────────────────────────────
@Composable
private fun MobileCloudRow(
    row: CloudApi.Row,
    nav: NavController,
    playlistId: String,
) {
    // Addon rows pass the catalog key in the `addonKey` query; other rows put
    // it in the path. Rows without a key get no See All route.
    val seeAllRoute = if (row.key != null) {
        // A row with no media type uses "all" as the type segment. Example: an addon row titled
        // "Top Picks" with key "k" gives "mcloudgrid/p/all/addon?title=Top%20Picks&addonKey=k".
        val typeStr = row.mediaType ?: "all"
        // Only the addon branch runs the key through Uri.encode. The other branch puts the key
        // into the path as it is and leaves addonKey empty.
        if (row.addon) {
            "mcloudgrid/$playlistId/$typeStr/addon?title=${Uri.encode(row.title)}&addonKey=${Uri.encode(row.key)}"
        } else {
            "mcloudgrid/$playlistId/$typeStr/${row.key}?title=${Uri.encode(row.title)}&addonKey="
        }
    } else null
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Text(
                text = row.title,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // These items have no explicit key, so they are identified by position. The result of
            // CloudRowOpenDetail for each item is passed in as its click handler.
            items(row.items) { item ->
                MobileCloudPoster(
                    item = item,
                    onClick = CloudRowOpenDetail(nav, playlistId, item),
                )
            }
            // Trailing "See All" tile → the full-grid screen.
            if (seeAllRoute != null) {
                // A fixed key is enough here because each row has at most one See All tile.
                item(key = "seeall-tile") {
                    MobileSeeAllTile(onClick = { nav.navigate(seeAllRoute) })
                }
            }
        }
    }
}

/** Trailing "See All" tile appended to each rail that has a See All route. */
@Composable
fun MobileSeeAllTile(onClick: () -> Unit) {
    // Uses the same 112dp width and 2:3 ratio as MobileCloudPoster, so the tile lines up with the
    // posters before it.
    Box(
        modifier = Modifier
            .width(112.dp)
            .aspectRatio(2f / 3f)
            .clip(RoundedCornerShape(9.dp))
            .background(Color(0xFF141F33))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("→", color = cyan, fontSize = 22.sp)
            Spacer(Modifier.height(4.dp))
            Text("See All", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

// ─── Poster tile ─────────────────────────────────────────────────────
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
fun MobileCloudPoster(
    item: CloudApi.Item,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    // combinedClickable is used only when a long-click handler is given. MobileCloudRow never
    // passes one, so its posters use the plain clickable.
    val tapModifier = if (onLongClick != null) {
        Modifier
            .width(112.dp)
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
    } else {
        Modifier
            .width(112.dp)
            .clickable(onClick = onClick)
    }
    Column(
        modifier = tapModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // At 112dp wide with a 2:3 ratio, the poster area is 168dp tall.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(9.dp))
                .background(surfaceElev), contentAlignment = Alignment.TopStart) {
            // A missing poster and a failed image load both show the same title placeholder. While
            // the image is loading, only the surfaceElev background shows.
            if (item.poster != null) {
                SubcomposeAsyncImage(
                    model = item.poster,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    loading = {},
                    error = {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(
                                item.title,
                                color = Color(0xFF64748B),
                                fontSize = 11.sp,
                                maxLines = 3,
                                modifier = Modifier.padding(6.dp),
                            )
                        }
                    },
                )
            } else {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        item.title,
                        color = Color(0xFF64748B),
                        fontSize = 11.sp,
                        maxLines = 3,
                        modifier = Modifier.padding(6.dp),
                    )
                }
            }
        }
        Spacer(Modifier.height(5.dp))
        Text(
            text = item.title,
            color = Color(0xFFCBD5E1),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
        // Items with a blank year get no second line, so their tiles end up shorter than tiles
        // that show a year.
        if (item.year.isNotBlank()) {
            Text(
                text = item.year,
                color = Color(0xFF64748B),
                fontSize = 10.sp,
            )
        }
    }
}
