/*
 * Builds the phone's Home tab as a row of chips over a HorizontalPager whose pages come from a
 * fixed list: the hub page first, then a Discover page on the dev channel only, then the browse
 * pages. The stores are read synchronously inside remember blocks keyed on one counter, cwVersion.
 * Each removal bumps that counter, so continue-watching, My List and the channel history all
 * reload together on the next composition. Long presses and "Clear All" only store a target or a
 * flag in MutableState; the dialogs after the pager read that state, perform the removal and clear
 * it. Resuming a cloud title sets a resolving flag that lays a full-screen spinner over the pager.
 */
package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import coil.compose.AsyncImage
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.data.RecentChannelStore
import com.dortatra.tv.ui.screens.home.HomeCatalog
import com.dortatra.tv.ui.screens.home.MovieCollection
import com.dortatra.tv.ui.screens.home.HomeTiles
import com.dortatra.tv.ui.screens.home.HomeTilesCache
import com.dortatra.tv.ui.screens.home.homeTiles
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudListStore
import com.dortatra.tv.data.CloudPrefs
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.WatchProgressStore
import com.dortatra.tv.ui.CloudPlay
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.surfaceElev
import com.dortatra.tv.ui.theme.textSecondary

/**
 * The phone's Home tab, a pager of pages under their chips. The hub page: the account, the titles
 * in progress, cloud ones first (tap resumes, hold removes, "Clear All" empties the row), My List
 * (tap opens, hold removes), the channels played last and this device's requests. The others:
 * discovery hubs (dev channel), genres, streaming services, collections, themes and decades.
 */
@Composable
fun MobileHomeScreen(nav: NavController, playlistId: String, onTab: (String) -> Unit) {
    // The context is used for every store read and removal below, as well as for the cloud resume.
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Only the value of this counter keys the store reads, so incrementing it is the one way the
    // hub rows refresh after a change.
    val cwVersion = remember { mutableStateOf(0) }
    val clearAllPromptOpen = remember { mutableStateOf(false) }
    // Each long-press state holds the entry whose dialog is open; null means no dialog of that
    // kind is shown.
    val cloudCwLongPress = remember { mutableStateOf<CloudProgressStore.Entry?>(null) }
    val cwLongPressTarget = remember { mutableStateOf<WatchProgressStore.Entry?>(null) }
    // The playlist is looked up once per playlistId. When it is null, the continue-watching and
    // channel-history rows are left out of the hub page.
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) }
    val mlLongPress = remember { mutableStateOf<CloudListStore.Entry?>(null) }
    // This flag is handed into the hub rows so a resume tap can raise the overlay at the bottom of
    // the Box.
    val cloudResolving = remember { mutableStateOf(false) }
    // These three reads run on the composing thread and repeat whenever cwVersion changes.
    val cloudCw = remember(cwVersion.value) { CloudProgressStore.recent(ctx) }
    val cloudMyList = remember(cwVersion.value) { CloudListStore.all(ctx) }
    val cwEntries = remember(cwVersion.value) { WatchProgressStore.recent(ctx) }
    val onRemoveCloudCw = ClearProgressEntry(ctx, cwVersion)
    val onRemoveCloudList = RemoveListEntry(ctx, cwVersion)
    // An entry is removed by its streamId and kind, and the counter is bumped so that cwEntries is
    // read again.
    val onRemoveCw: (WatchProgressStore.Entry) -> Unit = { e -> WatchProgressStore.remove(ctx, e.streamId, e.kind); cwVersion.value++ }
    // The lists walked are the ones captured in this composition. The bumps they cause take effect
    // only on the next composition, so the iteration never sees a list change under it.
    val onClearAllCw = { cloudCw.forEach(onRemoveCloudCw); cwEntries.forEach(onRemoveCw) }
    // The block is built once per composition and placed as the first item of the hub page; the
    // subtitle is empty when there is no playlist.
    val titleBlock = HomeHubTitleItem {
        Column(Modifier.padding(horizontal = 20.dp, vertical = 12.dp)) {
            Text("Home", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            Text(playlist?.name.orEmpty(), color = textSecondary, fontSize = 13.sp)
        }
    }

    // The history shares the same key, so it refreshes along with the other rows after any
    // removal.
    val channelHistory = remember(cwVersion.value) { RecentChannelStore.recent(ctx) }
    // The list has no remember key, so the dev-channel check runs once per entry into the screen
    // and the page count stays fixed for pagerState. Example: on the dev channel there are 9
    // pages, otherwise 8.
    val pages = remember {
        listOfNotNull(
            MobileHomeScreen.PageDef("home", "Home", cyan),
            if (PlayerBuilder.isDevChannel()) MobileHomeScreen.PageDef("discover", "Discover", cyan) else null,
            MobileHomeScreen.PageDef("genres_movies", "Movie Genres", Color(0xFFF87171)),
            MobileHomeScreen.PageDef("genres_series", "Series Genres", Color(0xFFFBBF24)),
            MobileHomeScreen.PageDef("ss_movies", "Streaming · Movies", Color(0xFF60A5FA)),
            MobileHomeScreen.PageDef("ss_series", "Streaming · Series", Color(0xFF34D399)),
            MobileHomeScreen.PageDef("collections", "Collections", Color(0xFFA855F7)),
            MobileHomeScreen.PageDef("themes", "Themes", Color(0xFFF472B6)),
            MobileHomeScreen.PageDef("years", "Decades", Color(0xFFFB923C)),
        )
    }
    // The count lambda reads the remembered list, which never changes size while the screen is
    // shown.
    val pagerState = rememberPagerState { pages.size }
    // The genre and service cards carry the account's category of their name.
    var tiles by remember(playlist) { mutableStateOf(playlist?.let { HomeTilesCache.byPlaylist[it.id] } ?: HomeTiles()) }
    // Collections start empty and are filled only by the collections page.
    var collections by remember { mutableStateOf(emptyList<MovieCollection>()) }
    // The effect restarts if the playlist changes and replaces the cached tiles with fresh ones;
    // with no playlist the tiles stay as they are.
    LaunchedEffect(playlist) { playlist?.let { tiles = it.homeTiles() } }

    // The outer Box exists so the resolving overlay can cover the chips and the pager together.
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One tab object serves every chip; it is called with the item scope and the
                // chip's index.
                val tab = PageTabItem(pages, pages, pagerState, scope)
                items(pages.size) { i -> tab(this, i) }
            }
            // Pages are keyed by their PageDef key and take all the height left under the chips.
            HorizontalPager(pagerState, Modifier.weight(1f), key = { pages[it].key }) { page ->
                val def = pages[page]
                // The heading is wrapped as a lambda so each page can place it as its own first
                // item.
                val pageTitle: @Composable () -> Unit = { PageTitle(def.title, def.accent) }
                // The hub's collections are asked for when their page first shows.
                if (def.key == "collections") LaunchedEffect(Unit) {
                    // The fetch runs only while the list is still empty, so a loaded list is kept,
                    // while a failure becomes an empty list and is tried again the next time the
                    // page composes. Each collection uses its background, then its poster, then an
                    // empty string as its image.
                    if (collections.isEmpty()) collections = runCatching { CloudApi.collections("popular") }.getOrDefault(emptyList())
                        .map { MovieCollection(it.name, it.releaseInfo, it.background ?: it.poster.orEmpty(), Color(0xFFA855F7), it.id) }
                }
                // Every page except "home" is a single LazyColumn that starts with its heading and
                // then lists the items of its branch.
                if (def.key != "home") LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp)) {
                    when (def.key) {
                        "discover" -> {
                            item { DiscoveryTitleItem(pageTitle)(this) }
                            val content = DiscoveryItemContent(HomeCatalog.discoveries, nav, playlistId, onTab)
                            items(HomeCatalog.discoveries.size) { content(it) }
                        }
                        "genres_movies", "genres_series" -> {
                            // Only the "genres_series" key gives the series kind; "genres_movies"
                            // falls through to "movie".
                            val kind = if (def.key == "genres_series") "series" else "movie"
                            val genres = if (kind == "series") tiles.seriesGenres else tiles.movieGenres
                            item { GenresTitleItem(pageTitle)(this) }
                            val content = GenresItemContent(genres, kind, nav, playlistId)
                            items(genres.size) { content(it) }
                        }
                        "ss_movies", "ss_series" -> {
                            // Services are grouped two to a row, with each row's index attached.
                            // Example: 5 services give 3 rows, [0,1], [2,3] and [4], and the last
                            // row holds one tile.
                            val rows = tiles.services.chunked(2).withIndex().toList()
                            item { pageTitle() }
                            // Both service pages show the same services; only the kind passed
                            // differs, and that kind changes where each tile's click leads.
                            val content = StreamingServicesItems(rows, if (def.key == "ss_series") "series" else "movie", nav, playlistId)
                            items(rows.size) { content(this, it) }
                        }
                        "collections" -> {
                            item { CollectionsTitleItem(pageTitle)(this) }
                            val content = CollectionItemContent(collections, nav, playlistId)
                            // The item count is read from the current collections, so the page
                            // shows nothing but its heading until the fetch fills the list.
                            items(collections.size) { with(content) { invoke(it) } }
                        }
                        "themes" -> {
                            item { ThemesTitleItem(pageTitle)(this) }
                            val content = ThemesItems(HomeCatalog.themes, nav, playlistId)
                            items(HomeCatalog.themes.size) { content(this, it) }
                        }
                        "years" -> {
                            item { YearsTitleItem(pageTitle)(this) }
                            val content = YearsItems(HomeCatalog.decades, nav, playlistId)
                            items(HomeCatalog.decades.size) { content(this, it) }
                        }
                    }
                } else LazyColumn(contentPadding = PaddingValues(bottom = 24.dp)) {
                    // The hub page runs in this order: title, continue watching, My List, channel
                    // history, requests, then the empty hint.
                    item { titleBlock(this) }
                    // The continue-watching header and row appear only with a playlist and at
                    // least one cloud or local entry.
                    if (playlist != null && (cloudCw.isNotEmpty() || cwEntries.isNotEmpty())) {
                        item { HomeHubContinueHeader(cwEntries, cloudCw, clearAllPromptOpen) }
                        // The row takes both long-press states and the resolving flag, so a tap
                        // there can start a resume and a long press can open the matching dialog.
                        item { HomeHubRowsItem(cloudCw, scope, ctx, nav, playlistId, cwEntries, cwLongPressTarget, cloudCwLongPress, cloudResolving, playlist) }
                    }
                    // My List does not depend on the playlist; it shows whenever the cloud list
                    // has entries.
                    if (cloudMyList.isNotEmpty()) {
                        item { MyListLabelItem(cloudMyList) }
                        item { HomeHubPageCloudRow(cloudMyList, nav, playlistId, mlLongPress).run { invoke() } }
                    }
                    // The history row needs the playlist, since its tiles open channels through
                    // it.
                    if (playlist != null && channelHistory.isNotEmpty()) {
                        item { HomeHubHistoryLabel(channelHistory)(this) }
                        item { HomeHubRecentRowItem(channelHistory, playlist, nav, playlistId) }
                    }
                    // The requests item is always placed, whatever the other rows hold.
                    item { with(HomeHubPageRequestsItem(nav, playlistId)) { invoke() } }
                    // The hint checks the four lists only, not the playlist.
                    if (cloudCw.isEmpty() && cwEntries.isEmpty() && cloudMyList.isEmpty() && channelHistory.isEmpty()) {
                        item {
                            Text(
                                "Nothing in progress yet. Browse Live TV, Movies or Series to start watching.",
                                color = textSecondary, fontSize = 14.sp, modifier = Modifier.padding(20.dp),
                            )
                        }
                        // The button switches tabs through onTab rather than navigating.
                        item { TextButton(onClick = { onTab("live") }, modifier = Modifier.padding(horizontal = 8.dp)) { Text("Open Live TV", color = cyan) } }
                    }
                }
            }
        }
        // The overlay is drawn after the Column inside the Box, so it sits on top and covers the
        // whole tab while a cloud resume is resolving.
        if (cloudResolving.value) {
            Box(Modifier.fillMaxSize().background(Color(0xCC000000)), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = cyan) }
        }
    }

    // The dialogs sit outside the Box, and each one is composed only while its state is set.
    if (clearAllPromptOpen.value) {
        // One close action serves both the dismiss request and the Cancel button.
        val close = CloseClearAllPrompt(clearAllPromptOpen)
        AlertDialog(
            onDismissRequest = close,
            title = { Text("Clear Continue Watching?") },
            confirmButton = { TextButton(onClick = ClearAllCwAndClosePrompt(onClearAllCw, clearAllPromptOpen)) { Text("Clear All") } },
            dismissButton = { TextButton(onClick = close) { Text("Cancel") } },
        )
    }
    // The cloud entry captured here is the one whose title is shown and whose removal the confirm
    // button performs.
    cloudCwLongPress.value?.let { c ->
        AlertDialog(
            onDismissRequest = ClearCloudCwLongPress(cloudCwLongPress),
            title = { Text(c.title) },
            confirmButton = { TextButton(onClick = RemoveCloudCwAndDismiss(onRemoveCloudCw, c, cloudCwLongPress)) { Text("Remove from Continue Watching") } },
            dismissButton = { TextButton(onClick = ClearCloudCwLongPress(cloudCwLongPress)) { Text("Cancel") } },
        )
    }
    // This dialog is the local counterpart: its confirm runs onRemoveCw on the held entry, and
    // that bumps the counter.
    cwLongPressTarget.value?.let { e ->
        AlertDialog(
            onDismissRequest = HomeHubPageCwDismissAction(cwLongPressTarget),
            title = { Text(e.title) },
            confirmButton = { TextButton(onClick = HomeHubPageCwRemoveAction(onRemoveCw, e, cwLongPressTarget)) { Text("Remove from Continue Watching") } },
            dismissButton = { TextButton(onClick = HomeHubPageCwDismissAction(cwLongPressTarget)) { Text("Cancel") } },
        )
    }
    // The My List dialog passes the held cloud list entry to onRemoveCloudList.
    mlLongPress.value?.let { e ->
        AlertDialog(
            onDismissRequest = ClearMlLongPress(mlLongPress),
            title = { Text(e.title) },
            confirmButton = { TextButton(onClick = RemoveCloudListEntryAndDismiss(onRemoveCloudList, e, mlLongPress)) { Text("Remove from My List") } },
            dismissButton = { TextButton(onClick = ClearMlLongPress(mlLongPress)) { Text("Cancel") } },
        )
    }
}

/** A title in progress: its poster with the part watched as a bar, and the title below. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun HubCwCard(entry: WatchProgressStore.Entry, onClick: () -> Unit, onLongClick: () -> Unit) {
    // combinedClickable needs the ExperimentalFoundationApi opt-in declared above; a plain tap and
    // a hold lead to different handlers.
    Column(Modifier.width(112.dp).combinedClickable(onLongClick = onLongClick, onClick = onClick)) {
        // The poster frame is 2:3, and its background shows while the poster loads or when there
        // is none.
        Box(Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(RoundedCornerShape(9.dp)).background(surfaceElev), contentAlignment = Alignment.Center) {
            if (entry.poster != null) AsyncImage(entry.poster, entry.title, Modifier.fillMaxSize())
            else Text(entry.title, color = Color(0xFF64748B), fontSize = 11.sp, maxLines = 3, modifier = Modifier.padding(6.dp))
            // The track is white at low alpha and is laid over the bottom of the poster.
            Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(3.dp).background(Color(0x4DFFFFFF))) {
                // The fill's width is the fraction entry.ratio of the card. Example: a ratio of
                // 0.25 fills a quarter of the 112dp width, about 28dp.
                Box(Modifier.fillMaxWidth(entry.ratio).height(3.dp).background(cyan))
            }
        }
        Text(entry.title, color = Color(0xFFCBD5E1), fontSize = 12.sp, maxLines = 1, modifier = Modifier.padding(top = 4.dp))
    }
}

/** The title of a hub page in its accent colour. */
@Composable
private fun PageTitle(title: String, accent: Color) {
    // Page headings use the page's accent and the same padding as the hub title block.
    Text(title, color = accent, fontSize = 24.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp))
}

/** A section label of the Home tab: the name, then a cyan hint. */
@Composable
internal fun SectionLabel(title: String, hint: String) {
    Row(Modifier.fillMaxWidth().padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The wide letter spacing sets the section name apart from the cyan hint that follows it.
        Text(title, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
        Spacer(Modifier.width(6.dp))
        Text(hint, color = cyan, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** Resolves a cloud title in progress at the default quality and opens the player at its position. */
internal fun resumeCloud(scope: CoroutineScope, cloudResolving: MutableState<Boolean>, context: Context, nav: NavController, playlistId: String, entry: CloudProgressStore.Entry) {
    // The flag is raised before anything else, so the overlay appears on the same frame as the
    // tap.
    cloudResolving.value = true
    // A stored quality of "auto" is sent as null; any other value is passed on unchanged.
    val q = CloudPrefs.defaultQuality(context)
    val req = CloudPlay.Request(
        mediaType = entry.mediaType, tmdbId = entry.tmdbId, title = entry.title,
        season = entry.season, episode = entry.episode, quality = if (q == "auto") null else q,
        poster = entry.poster, resume = true,
    )
    scope.launch {
        // CloudPlay.start gets the success, failure and third callbacks in the same order as in
        // resumeEntry, and each of them is handed the resolving flag.
        CloudPlay.start(req, PlayCloudResumeAndNavigate(entry, nav, playlistId, cloudResolving), ShowResumeError(context, cloudResolving), StopCloudResolving(cloudResolving))
    }
}
