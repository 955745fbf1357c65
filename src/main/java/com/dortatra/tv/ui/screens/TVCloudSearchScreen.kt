/*
 * Searches the cloud catalog as the user types on the on-screen keyboard. Every keystroke restarts
 * a 400 ms debounce, and the trimmed query is then searched once it has at least two characters.
 * The same query also starts the AI search, whose state (running, searched, results) the AI rail
 * and the "nothing found" line read. Results are split into Movies and Series rails. Whether the
 * keyboard is shown decides where focus is sent and whether results can take focus; a blank query
 * shows the search history, which is re-read through historyVersion.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudListStore
import com.dortatra.tv.data.CloudPrefs
import com.dortatra.tv.ui.keyboard.TVOnScreenKeyboard
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/** A pick from the AI rail opens the title's detail and keeps the search in the history, as the other rails do. */
internal typealias AiClickHandler = CloudDetailNavAction

/**
 * Plain functions that read or write these states, so they can be passed around as ordinary calls.
 */
internal fun setAiSearching(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readQuery(query: MutableState<String>): String = query.value
internal fun setAiResults(state: MutableState<List<CloudApi.Item>>, value: List<CloudApi.Item>) { state.value = value }
internal fun setAiSearched(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * "cloudsearch/{playlistId}?type=": the cloud catalog searched with the on-screen keyboard, the
 * titles found under Movies and Series (only [mediaType]'s when one is given) and the AI's picks;
 * with no query yet, the earlier searches as chips. Done hides the keyboard and focuses the first
 * result.
 */
@Composable
fun TVCloudSearchScreen(nav: NavController, playlistId: String, mediaType: String?) {
    val ctx = LocalContext.current
    val query = remember { mutableStateOf("") }
    // Holds the trimmed query once typing has paused; the searches key on this state, not on
    // query.
    val debounced = remember { mutableStateOf("") }
    val historyVersion = remember { mutableStateOf(0) }
    val aiSearching = remember { mutableStateOf(false) }
    val aiResults = remember { mutableStateOf(emptyList<CloudApi.Item>()) }
    val aiSearched = remember { mutableStateOf(false) }
    var results by remember { mutableStateOf(emptyList<CloudApi.Item>()) }
    var keyboardVisible by remember { mutableStateOf(true) }
    val keyboardFirstKeyFocus = remember { FocusRequester() }
    val firstResultFocus = remember { FocusRequester() }
    // Every change to query cancels the pending delay, so typing "a", "ab", "abc" quickly sets
    // debounced only once, to "abc".
    LaunchedEffect(query.value) {
        delay(400)
        debounced.value = query.value.trim()
    }
    // Setting debounced to the value it already has does not restart this effect.
    LaunchedEffect(debounced.value) {
        val q = debounced.value
        // Queries shorter than two characters clear the results without a request. Cancellation is
        // rethrown so a newer query's restart stops this one; other errors give an empty list.
        results = if (q.length < 2) emptyList() else runCatching { CloudApi.search(q, mediaType) }
            .getOrElse { if (it is CancellationException) throw it else emptyList() }
        // AI results are cleared for short queries; aiSearched is not reset here.
        if (q.length >= 2) runAiSearch(q, aiSearching, query, aiResults, aiSearched) else aiResults.value = emptyList()
    }
    // Sends focus to the keyboard's first key when it is shown, and to the first result when it is
    // hidden.
    LaunchedEffect(keyboardVisible) {
        if (keyboardVisible) focusKeyboardAfterDelay(keyboardFirstKeyFocus) else focusFirstResultAfterDelay(firstResultFocus)
    }
    val toggleMyList: (CloudApi.Item) -> Unit = { CloudListStore.toggle(ctx, it) }
    val movies = results.filter { it.mediaType == "movie" }
    val series = results.filter { it.mediaType == "tv" }
    // Results cannot take focus while the keyboard is shown.
    val resultsFocusable = !keyboardVisible

    Row(Modifier.fillMaxSize().background(bgBlack).padding(32.dp)) {
        if (keyboardVisible) {
            TVOnScreenKeyboard(
                onKey = QueryKeyHandler(query),
                modifier = Modifier.width(500.dp),
                initialFocus = keyboardFirstKeyFocus,
                compact = true,
                onDone = HideKeyboardAction { keyboardVisible = false },
            )
        }
        Column(Modifier.padding(start = 24.dp)) {
            // Shows the query, or "…" while it is empty; clicking it shows the keyboard again.
            CategoryPill(SidebarEntry("query", "☁ Search: " + query.value.ifEmpty { "…" }), selected = false, modifier = Modifier, onClick = ShowKeyboardAction { keyboardVisible = true })
            // Shown only after the AI search has finished and found nothing as well, so the
            // message does not flash while the AI search is still running.
            if (debounced.value.length >= 2 && results.isEmpty() && !aiSearching.value && aiSearched.value && aiResults.value.isEmpty()) {
                Text("Nothing found for \"${debounced.value}\".", color = textSecondary, modifier = Modifier.padding(top = 16.dp))
            }
            LazyColumn(contentPadding = PaddingValues(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(18.dp)) {
                if (query.value.isBlank()) {
                    // Reading historyVersion here ties this composition to it, so bumping it
                    // re-reads the saved history.
                    val history = CloudPrefs.searchHistory(ctx).also { historyVersion.value }
                    if (history.isNotEmpty()) item(key = "history") {
                        // Picking a chip sets the query, which then goes through the same debounce
                        // and search.
                        val chip = HistoryChipContent(history, true) { term -> query.value = term }
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) { items(history.size, key = { HistoryChipKey(it, history[it]) }) { i -> chip(this, i) } }
                    }
                }
                if (movies.isNotEmpty()) item(key = "movies") { MoviesRailItem(movies, firstResultFocus, resultsFocusable, toggleMyList, ctx, nav, playlistId, debounced, historyVersion)(this) }
                if (series.isNotEmpty()) item(key = "series") { SeriesRailItem(series, movies, firstResultFocus, resultsFocusable, toggleMyList, ctx, nav, playlistId, debounced, historyVersion)(this) }
                // The AI rail is left out when the search is limited to one media type.
                if (debounced.value.length >= 2 && mediaType == null) item(key = "ai") {
                    AiSearchItem(resultsFocusable, toggleMyList, ctx, nav, playlistId, aiSearching, aiResults, debounced, historyVersion)(this)
                }
            }
        }
    }
}

/** A rail of found titles: [title] with how many, a poster each; held down a poster toggles My List. */
@Composable
internal fun CloudSearchRail(
    title: String, itemCount: Int, items: List<CloudApi.Item>, firstFocus: FocusRequester?, focusable: Boolean,
    onMyListToggle: (CloudApi.Item) -> Unit, onItemClick: (CloudApi.Item) -> Unit,
) {
    Column {
        // The header shows the title and the count given, e.g. "Movies · 12".
        Text("$title · $itemCount", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(bottom = 8.dp))
        val poster = RailPosterContent(items, focusable, firstFocus, onMyListToggle, onItemClick)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // RailItemKey builds each key from SearchRailItemKey with the index and the item,
            // which is cast back to CloudApi.Item.
            items(items.size, key = RailItemKey({ i, x -> SearchRailItemKey(i, x as CloudApi.Item) }, items)) { i -> poster(this, i) }
        }
    }
}

@Composable
internal fun CloudSearchPosterCard(item: CloudApi.Item, focusable: Boolean, firstFocus: FocusRequester?, onLongPress: () -> Unit, onOpen: () -> Unit) =
    CloudPosterCard(item.title, item.poster, item.backdrop, null, onOpen, onLongPress, width = 120.dp, height = 180.dp,
        modifier = Modifier.focusProperties { canFocus = focusable }.then(if (firstFocus != null) Modifier.focusRequester(firstFocus) else Modifier))

/** An earlier search; picking it searches it again. */
@Composable
internal fun CloudHistoryChip(term: String, focusable: Boolean, onPick: () -> Unit) {
    // Local focus state swaps the chip's text and background colours.
    var focused by remember { mutableStateOf(false) }
    Text(term, color = if (focused) Color.Black else Color.White, fontSize = 14.sp,
        modifier = Modifier.focusProperties { canFocus = focusable }.clip(RoundedCornerShape(50)).background(if (focused) cyan else Color(0x33FFFFFF))
            .onFocusChanged { focused = it.isFocused }.clickableWithEnter(onPick).padding(horizontal = 14.dp, vertical = 8.dp))
}
