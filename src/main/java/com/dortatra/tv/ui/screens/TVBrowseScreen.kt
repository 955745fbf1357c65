/*
 * Shows an Xtream account's live channels, movies or series as a category list beside a poster
 * grid, with categories that can be locked behind a PIN. TVBrowseScreen holds all the state.
 * Categories and every title load on the IO dispatcher when the account or kind changes. "All"
 * shows newestFirst, which SnapshotDedupe derives from every loaded title, minus the locked
 * categories that have not been opened yet. Any other category loads its own streams. Picking a
 * card records its grid index and goes through openCard to the player or series route. On resume,
 * watchVersion is bumped so focus can return to that card. The small handler classes bind a
 * SidebarEntry's id to a String callback.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.data.LayoutPrefsStore
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.PinStore
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.ui.player.PinDialog
import com.dortatra.tv.ui.player.PinMode
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.XtreamCategory
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.surfaceNavy
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** An entry of the category list: "all", a category id, or a divider line. */
data class SidebarEntry(val id: String, val label: String = "", val isDivider: Boolean = false)

/**
 * The account's channels ([kind] "live"), movies or series by category: a category list (a left
 * sidebar in the sidebar layout, a dropdown in the top-bar one) beside a poster grid. "All" lists
 * every title, newest first. Channels and movies play, a series opens its episodes; a long press
 * adds a title to the favourites.
 */
@Composable
fun TVBrowseScreen(nav: NavController, playlistId: String, kind: String, catId: String?) {
    val ctx = LocalContext.current
    /**
     * The result is remembered per playlistId, and an unknown id makes the screen return without
     * drawing anything.
     */
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) } ?: return
    /**
     * The layout mode is read only once, so a changed preference takes effect the next time the
     * screen is entered.
     */
    val useSidebar = remember { LayoutPrefsStore.mode(ctx) == "sidebar" }
    var categories by remember { mutableStateOf(emptyList<XtreamCategory>()) }
    // A category locked in the settings opens once its PIN is given; until then its titles stay out of "All".
    val locked = remember { if (PinStore.hasPin(ctx)) PinStore.lockedCategoryIds(ctx) else emptySet() }
    var opened by remember { mutableStateOf(emptySet<String>()) }
    /**
     * A locked catId passed in at launch opens the PIN dialog at once, while selection starts at
     * "all" and moves to catId only after the correct PIN.
     */
    var pinFor by remember { mutableStateOf(catId?.takeIf { it in locked }) }
    var selectedId by remember { mutableStateOf(catId?.takeIf { it !in locked } ?: "all") }
    /**
     * Once a category's PIN has been given, it stays in opened for the life of this screen, so
     * selecting it again does not ask for the PIN.
     */
    val select: (String) -> Unit = { id -> if (id in locked && id !in opened) pinFor = id else selectedId = id }
    val loadingAll = remember { mutableStateOf(false) }
    val allItems = remember { mutableStateOf(emptyList<MediaCard>()) }
    var newestFirst by remember { mutableStateOf(emptyList<MediaCard>()) }
    var categoryItems by remember { mutableStateOf(emptyList<MediaCard>()) }
    /**
     * The list is recomputed when selectedId, newestFirst, categoryItems or opened changes. For
     * example, with locked {"7"} and opened empty, category 7's titles are hidden from All, and
     * after the PIN for "7" is entered they appear.
     */
    val displayedItems = remember { derivedStateOf { if (selectedId == "all") newestFirst.filter { it.categoryId !in locked || it.categoryId in opened } else categoryItems } }
    val gridColumnCount = remember { mutableStateOf(1) }
    val gridState = rememberLazyGridState()
    val focusedIdx = remember(calculation = FocusedIdxFactory)
    val dropdownFocus = remember { FocusRequester() }
    val firstGridFocus = remember { FocusRequester() }
    val restoreFocus = remember { FocusRequester() }
    val watchVersion = remember { mutableStateOf(0) }
    val myListVersion = remember { mutableStateOf(0) }
    /**
     * A value of -1 means no card is waiting to get focus back.
     */
    val pendingRestoreIdx = remember { mutableStateOf(-1) }
    /**
     * A count of 0 means the grid has not yet sent focus back to the sidebar.
     */
    val sidebarEscapeTick = remember { mutableStateOf(0) }
    /**
     * An empty string means no backdrop, and the Box below draws the image only when the string is
     * not blank.
     */
    val backdropUrl = remember { mutableStateOf("") }
    var dropdownOpen by remember { mutableStateOf(false) }

    LaunchedEffect(playlist, kind) {
        // If loading the categories fails, the list stays empty and only "All" and the divider are
        // shown.
        categories = runCatching { withContext(Dispatchers.IO) { XtreamApi.getCategories(playlist.host, playlist.username, playlist.password, kind) } }.getOrDefault(emptyList())
    }
    /**
     * loadAllItems receives the loadingAll and allItems states and fills them itself from the IO
     * dispatcher.
     */
    LaunchedEffect(playlist, kind) { withContext(Dispatchers.IO) { loadAllItems(playlist, kind, loadingAll, allItems) } }
    /**
     * This runs again each time allItems is given a new list, so newestFirst follows the full
     * load.
     */
    LaunchedEffect(allItems.value) { newestFirst = SnapshotDedupe(allItems.value)(this) }
    /**
     * Switching back to "all" leaves the old categoryItems in place, but displayedItems ignores
     * them in that case. A cancelled load is rethrown rather than turned into an empty grid, while
     * other errors give an empty grid.
     */
    LaunchedEffect(selectedId) {
        if (selectedId != "all") {
            categoryItems = runCatching { withContext(Dispatchers.IO) { XtreamApi.getStreamsForCategory(playlist.host, playlist.username, playlist.password, kind, selectedId) } }
                .getOrElse { if (it is CancellationException) throw it else emptyList() }
        }
    }
    /**
     * This is keyed only on the focused index, and it looks the index up in whatever list is
     * displayed at that moment.
     */
    LaunchedEffect(focusedIdx.value) { loadBlurredBackdropUrl(displayedItems.value.getOrNull(focusedIdx.value)?.poster, backdropUrl) }
    // Back from the player: the watch progress is read again and focus returns to the card played.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // A newly added observer also receives ON_RESUME when the screen first shows, but
        // pendingRestoreIdx is still -1 then, so nothing is restored.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) watchVersion.value++ }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
    /**
     * runCatching covers the case where the card holding restoreFocus is not composed yet.
     */
    LaunchedEffect(watchVersion.value) { if (pendingRestoreIdx.value >= 0) runCatching { restoreFocus.requestFocus() } }

    /**
     * The entries are "All", then a divider, then every category for which CategoryIdSelector
     * gives a non-null id.
     */
    val entries = listOf(SidebarEntry("all", "All"), SidebarEntry("divider", isDivider = true)) +
        categories.mapNotNull { c -> CategoryIdSelector(c)?.let { SidebarEntry(it.toString(), c.category_name) } }
    /**
     * The requesters are rebuilt only when the number of entries changes, and the divider at index
     * 1 also gets one.
     */
    val focusByIndex = remember(entries.size) { entries.indices.associateWith { FocusRequester() } }
    LaunchedEffect(sidebarEscapeTick.value) {
        // The tick is 0 on the first run, so nothing happens then. If selectedId is not among the
        // entries, indexOfFirst returns -1 and coerceAtLeast(0) sends focus to the "All" row.
        if (sidebarEscapeTick.value > 0) runCatching { focusByIndex.getValue(entries.indexOfFirst { it.id == selectedId }.coerceAtLeast(0)).requestFocus() }
    }
    /**
     * indexOf returns -1 for a card that is not in the displayed list, and that leaves focus
     * restoring off.
     */
    val onCardClick: (MediaCard) -> Unit = { card ->
        pendingRestoreIdx.value = displayedItems.value.indexOf(card)
        openCard(nav, playlist, card)
    }
    /**
     * The dropdown closes even when the picked id opens the PIN dialog instead of being selected.
     */
    val onPick: (String) -> Unit = { select(it); dropdownOpen = false }

    Box(Modifier.fillMaxSize().background(bgBlack)) {
        if (backdropUrl.value.isNotBlank()) {
            // The backdrop is drawn first, at 15% opacity, behind the sidebar and the grid.
            SubcomposeAsyncImage(backdropUrl.value, null, Modifier.fillMaxSize().alpha(0.15f), contentScale = ContentScale.Crop,
                loading = TVBrowseImageSlots.backdropLoading, error = TVBrowseImageSlots.backdropError)
        }
        Row(Modifier.fillMaxSize()) {
            if (useSidebar) {
                LazyColumn(Modifier.width(240.dp).fillMaxHeight().background(Color(0xCC0A1220)), contentPadding = PaddingValues(vertical = 24.dp)) {
                    // Each row's enter action moves focus to the first card of the grid.
                    items(entries.size) { i ->
                        VodSidebarItem(entries, selectedId, select, { runCatching { firstGridFocus.requestFocus() } }, focusByIndex)(this, i)
                    }
                }
            }
            Column(Modifier.fillMaxSize()) {
                // Any kind other than "live" or "series" is given the "Movies" title.
                val title = when (kind) { "live" -> "Live TV"; "series" -> "Series"; else -> "Movies" }
                Row(Modifier.padding(start = 32.dp, top = 24.dp, end = 32.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(title, color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                    if (!useSidebar) {
                        // The label falls back to "All" while the selected category is missing
                        // from the entries, for example before the categories have loaded.
                        val current = entries.firstOrNull { it.id == selectedId }?.label ?: "All"
                        CategoryPill(SidebarEntry(selectedId, "$current ▾"), selected = dropdownOpen, modifier = Modifier.padding(start = 20.dp).focusRequester(dropdownFocus)) { dropdownOpen = !dropdownOpen }
                    }
                    if (loadingAll.value) Text("Loading…", color = textSecondary, fontSize = 14.sp, modifier = Modifier.padding(start = 16.dp))
                }
                // The dropdown row sits between the header and the grid, so it pushes the grid
                // down while it is open.
                if (!useSidebar && dropdownOpen) {
                    val firstItemFocus = remember { FocusRequester() }
                    // Dividers are filtered out, so the count used for the panel below matches the
                    // panel's entries.
                    val panel = CategoryDropdownPanelItem(entries.filterNot { it.isDivider }, selectedId, firstItemFocus, onPick)
                    LazyRow(contentPadding = PaddingValues(horizontal = 32.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(entries.count { !it.isDivider }) { i -> panel.Content(this, i) }
                    }
                    // The panel leaves composition when it closes, so this effect runs again, and
                    // focuses the first item, each time the dropdown opens.
                    LaunchedEffect(Unit) { runCatching { firstItemFocus.requestFocus() } }
                }
                // The constraints scope is passed on to TVBrowseGridBody as its first argument.
                BoxWithConstraints(Modifier.fillMaxSize()) {
                    TVBrowseGridBody(
                        this, gridColumnCount, gridState, displayedItems, ctx, playlistId, useSidebar, focusedIdx, onCardClick,
                        dropdownFocus, firstGridFocus, restoreFocus, watchVersion, myListVersion, pendingRestoreIdx, sidebarEscapeTick,
                    )
                }
            }
        }
    }
    /**
     * The dialog shows while pinFor is set, and onClose clears pinFor. A correct PIN adds the id
     * to opened and selects it.
     */
    pinFor?.let { id ->
        PinDialog(PinMode.Verify, onClose = { pinFor = null }, onCorrect = { opened = opened + id; selectedId = id }, verifyFn = { PinStore.checkPin(ctx, it) })
    }
}

/** Opens a library card on the TV: a channel or a movie plays, a series opens its episodes. */
internal fun openCard(nav: NavController, playlist: Playlist, card: MediaCard) {
    // Only "live" and "movie" build a stream URL, and any other kind is sent to the series route
    // with its seriesId.
    val url = when (card.kind) {
        "live" -> XtreamApi.liveUrl(playlist.host, playlist.username, playlist.password, card.streamId)
        "movie" -> XtreamApi.movieUrl(playlist.host, playlist.username, playlist.password, card.streamId, card.container)
        else -> null
    }
    // Each text segment is Uri-encoded so that the slashes in a stream URL do not split the route,
    // and the last segment records whether the stream is live.
    if (url != null) nav.navigate("player/${Uri.encode(playlist.id)}/${Uri.encode(url)}/${Uri.encode(card.title)}/${card.kind == "live"}")
    else nav.navigate("series/${Uri.encode(playlist.id)}/${card.seriesId}/${Uri.encode(card.title)}")
}

/** The FocusRequester of the sidebar row at [i]. */
internal fun vodSidebarReqFor(focusByIndex: Map<Int, FocusRequester>, i: Int): FocusRequester = focusByIndex.getValue(i)

/**
 * Holds an entry and a String callback, and passes the entry's id to that callback when it is
 * invoked; SidebarEnterHandler and CategoryDropdownPanelPick below do the same.
 */
internal class SidebarFocusHandler(private val onFocus: (String) -> Unit, private val e: SidebarEntry) : () -> Unit {
    override fun invoke() = onFocus(e.id)
}

internal class SidebarEnterHandler(private val onEnter: (String) -> Unit, private val e: SidebarEntry) : () -> Unit {
    override fun invoke() = onEnter(e.id)
}

internal class CategoryDropdownPanelPick(private val onPick: (String) -> Unit, private val e: SidebarEntry) : () -> Unit {
    override fun invoke() = onPick(e.id)
}

/** A category of the sidebar: focusing it shows its titles, Enter or Right moves into the grid. */
@Composable
internal fun SidebarRow(e: SidebarEntry, selected: Boolean, modifier: Modifier, onFocus: () -> Unit, onEnter: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    // Focusing a row calls onFocus, so moving through the list changes the category. Right on key
    // down calls onEnter and consumes the event, while other keys pass on.
    Text(
        e.label, color = if (focused || selected) Color.White else textSecondary, fontSize = 15.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, maxLines = 1,
        modifier = modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 2.dp).clip(RoundedCornerShape(8.dp))
            .background(if (focused) cyan.copy(alpha = 0.25f) else Color.Transparent)
            .onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocus() }
            .onKeyEvent { if (it.type == KeyEventType.KeyDown && it.key == Key.DirectionRight) { onEnter(); true } else false }
            .clickableWithEnter(onEnter).padding(horizontal = 12.dp, vertical = 9.dp),
    )
}

/**
 * A category chip: when selected it is filled cyan with black text, and when focused it gets a
 * white border.
 */
@Composable
internal fun CategoryPill(entry: SidebarEntry, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Text(
        entry.label, color = if (selected) Color.Black else Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
        modifier = modifier.clip(RoundedCornerShape(16.dp)).background(if (selected) cyan else surfaceNavy)
            .border(2.dp, if (focused) Color.White else Color.Transparent, RoundedCornerShape(16.dp))
            .onFocusChanged { focused = it.isFocused }.clickableWithEnter(onClick).padding(horizontal = 14.dp, vertical = 7.dp),
    )
}

/**
 * A grid poster: [pct] of it watched shows as a bar, [inList] as a heart. Enter plays, a long press
 * toggles the favourites, Left in the first column ([isFocusedColumn]) goes back to the categories.
 */
@Composable
internal fun CompactPoster(
    card: MediaCard,
    pct: Float,
    inList: Boolean,
    modifier: Modifier,
    onFocused: () -> Unit,
    onEscape: () -> Unit,
    isFocusedColumn: Boolean,
    onClick: () -> Unit,
    onToggleMyList: () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    // Left in the first column calls onEscape but returns false, so the key event is not consumed
    // and keeps going.
    Column(
        modifier.onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocused() }
            .onKeyEvent { if (isFocusedColumn && it.type == KeyEventType.KeyDown && it.key == Key.DirectionLeft) { onEscape(); false } else false }
            .clickableWithEnterAndLongPress(onClick, onToggleMyList),
    ) {
        // Live channels get a square frame, and every other kind gets a 2:3 poster frame.
        Box(
            Modifier.fillMaxWidth().aspectRatio(if (card.kind == "live") 1f else 2f / 3f).clip(RoundedCornerShape(8.dp)).background(surfaceNavy)
                .border(if (focused) 3.dp else 0.dp, if (focused) cyan else Color.Transparent, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            if (card.poster != null) SubcomposeAsyncImage(card.poster, card.title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
                loading = TVBrowseImageSlots.posterLoading, error = TVBrowseImageSlots.posterError)
            else Text(card.title, color = textSecondary, fontSize = 11.sp, maxLines = 3, modifier = Modifier.padding(6.dp))
            if (inList) Text("♥", color = cyan, fontSize = 14.sp, modifier = Modifier.align(Alignment.TopEnd).padding(6.dp))
            // A pct of 0 draws no bar, and a positive pct fills that fraction of the 3dp track.
            if (pct > 0f) {
                Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(3.dp).background(Color(0x55FFFFFF))) {
                    Box(Modifier.fillMaxWidth(pct).height(3.dp).background(cyan))
                }
            }
        }
        Text(card.title, color = if (focused) Color.White else textSecondary, fontSize = 12.sp, maxLines = 1, modifier = Modifier.padding(top = 4.dp))
    }
}
