/*
 * Drives a Cloud catalog search screen: each keystroke updates the query, a 350 ms debounce copies
 * it into the debounced value, and each change of that value runs a text search through
 * CloudApi.search. The AI button runs CloudApi.aiSearch on demand in the screen's coroutine scope,
 * and its answer is kept only while the typed text still matches. The screen body picks one of
 * four exclusive states in order: idle with history, loading, empty, or a sectioned poster grid.
 * CloudSearchSectionHeader and CloudSearchGridCard draw the headers and posters for that grid,
 * with cards built through CloudSearchCardItem.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudPrefs
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.surfaceElev
import com.dortatra.tv.ui.theme.textSecondary

/**
 * Search across the whole Cloud catalog (movies and series). The text field takes focus
 * and opens the keyboard on entry. Results appear as a poster grid with one section per
 * type. The AI button runs a separate search on the typed description and shows its
 * results as their own section above the text results.
 *
 * @param mediaType optional "movie"/"tv" — restricts the text search to that type and
 *        adjusts the placeholder ("Search movies/series…").
 */
@Composable
fun MobileCloudSearchScreen(nav: NavController, playlistId: String, mediaType: String? = null) {
    val context = LocalContext.current
    val keyboard = LocalSoftwareKeyboardController.current
    val focus = remember { FocusRequester() }
    val scope = rememberCoroutineScope()

    var query by remember { mutableStateOf("") }
    val debouncedState = remember { mutableStateOf("") }
    var debounced by debouncedState
    var searching by remember { mutableStateOf(false) }
    var results by remember { mutableStateOf<List<CloudApi.Item>>(emptyList()) }
    var aiSearching by remember { mutableStateOf(false) }
    var aiResults by remember { mutableStateOf<List<CloudApi.Item>>(emptyList()) }
    var aiSearched by remember { mutableStateOf(false) }
    // Shared by the AI button as its click handler. It does nothing on blank text or while a
    // previous AI search is still running. It captures the trimmed text before launching, so the
    // later equality check compares against the text that was actually sent. The coroutine lives
    // in the composition scope rather than an effect keyed on the query, so typing does not cancel
    // it. A failed call becomes an empty list, and aiSearching is reset on both the kept and the
    // discarded path.
    val runAiSearch = {
        val text = query.trim()
        if (text.isNotBlank() && !aiSearching) {
            keyboard?.hide()
            scope.launch {
                aiSearching = true
                // Any exception from aiSearch, including a thrown failure, is turned into an empty
                // list. The user then sees the "AI couldn't find matches" text instead of an
                // error.
                val found = runCatching { CloudApi.aiSearch(text) }.getOrDefault(emptyList())
                // Drop the answer if the user has typed something else meanwhile.
                if (query.trim() == text) {
                    aiResults = found
                    aiSearched = true
                }
                aiSearching = false
            }
        }
    }
    val historyVersionState = remember { mutableStateOf(0) } // bumped on Clear -> refresh
    var historyVersion by historyVersionState
    // Re-read from CloudPrefs only when historyVersion changes. Without the bump after clearing,
    // the remembered list would keep showing the old entries.
    val history = remember(historyVersion) { CloudPrefs.searchHistory(context) }

    // Runs once per entry into the composition. requestFocus is wrapped because Compose throws if
    // the FocusRequester is not yet attached to a focusable node.
    LaunchedEffect(Unit) {
        kotlinx.coroutines.delay(150) // let the screen's slide-in settle before popping the IME
        runCatching { focus.requestFocus() }
        keyboard?.show()
    }
    // Debounce keystrokes.
    LaunchedEffect(query) {
        kotlinx.coroutines.delay(350)
        debounced = query.trim()
    }
    // Text search runs on every debounced query; AI search is a separate manual action.
    LaunchedEffect(debounced) {
        // AI results belong to the text they were asked for, so any new debounced query discards
        // them. Resetting aiSearched switches the empty-state message back to the text-search
        // wording.
        aiResults = emptyList()
        aiSearched = false
        // Clearing the field empties results and ends loading without calling the API.
        if (debounced.isBlank()) { results = emptyList(); searching = false; return@LaunchedEffect }
        searching = true
        // A failed text search also becomes an empty list and ends in the "No matches" message,
        // not an error state. A search cancelled by a newer query ends here and writes nothing.
        results = runCatching { CloudApi.search(debounced, mediaType) }
            .getOrElse { if (it is CancellationException) throw it else emptyList() }
        // This line is not reached when the effect is cancelled, but the restarted effect sets
        // searching again, so the flag does not stay stale.
        searching = false
    }

    // Only items whose mediaType is exactly "movie" or "tv" are shown. Any other value appears in
    // neither section. A result list made only of such items therefore reaches the "No matches"
    // branch.
    val movies = remember(results) { results.filter { it.mediaType == "movie" } }
    val series = remember(results) { results.filter { it.mediaType == "tv" } }
    Column(
        Modifier
            .fillMaxSize()
            .background(bgBlack)
            .statusBarsPadding(),
    ) {
        // Expandable input: ← | [🔍 "Search the Cloud…"            ✕] [AI]
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(36.dp).clip(CircleShape).background(Color(0x22FFFFFF)).clickable { nav.popBackStack() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.ArrowBack, null, modifier = Modifier.size(18.dp), tint = Color.White)
            }
            Spacer(Modifier.width(10.dp))
            // The search pill takes all width left between the back button and the AI button
            // through weight(1f).
            Row(
                Modifier
                    .weight(1f).height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(Color(0xFF0F1A2C))
                    .border(1.dp, cyan.copy(alpha = 0.35f), RoundedCornerShape(22.dp))
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.Search, null, modifier = Modifier.size(18.dp), tint = textSecondary)
                Spacer(Modifier.width(10.dp))
                Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                    // The placeholder is a separate Text drawn under the field, because
                    // BasicTextField has no built-in placeholder. It is shown only while the query
                    // is empty, not merely blank.
                    if (query.isEmpty()) {
                        Text(
                            when (mediaType) {
                                "movie" -> "Search movies…"
                                "tv" -> "Search series…"
                                else -> "Search the Cloud — movies & series…"
                            },
                            color = Color(0xFF64748B), fontSize = 14.sp,
                        )
                    }
                    // The Search IME action is declared, but no keyboardActions handler is set
                    // here. Searching therefore relies on the debounce, not on the key.
                    BasicTextField(
                        value = query,
                        onValueChange = { query = it },
                        modifier = Modifier.fillMaxWidth().focusRequester(focus),
                        textStyle = TextStyle(color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        cursorBrush = SolidColor(cyan),
                    )
                }
                if (query.isNotEmpty()) {
                    Spacer(Modifier.width(6.dp))
                    // Setting the query to "" makes debounced blank after the delay. That clears
                    // the results and returns the screen to the idle state.
                    Box(
                        Modifier.size(26.dp).clip(CircleShape).background(Color(0x1FFFFFFF)).clickable { query = "" },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.Filled.Close, null, modifier = Modifier.size(14.dp), tint = Color(0xFFCBD5E1))
                    }
                }
            }
            Spacer(Modifier.width(8.dp))
            Row(
                Modifier
                    .height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(Color(0xFF0F1A2C))
                    .border(1.dp, Color(0x668B5CF6), RoundedCornerShape(22.dp))
                    .clickable(enabled = !aiSearching, onClick = runAiSearch)
                    .padding(horizontal = 13.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (aiSearching) {
                    CircularProgressIndicator(modifier = Modifier.size(15.dp), strokeWidth = 2.dp, color = cyan)
                } else {
                    Icon(Icons.Filled.AutoAwesome, null, modifier = Modifier.size(15.dp), tint = Color(0xFFA78BFA))
                }
                Spacer(Modifier.width(6.dp))
                Text("AI", color = Color(0xFFCBD5E1), fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
        }

        // Idle state — history + hint while nothing has been typed.
        if (debounced.isBlank() && query.isBlank()) {
            Column(Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 12.dp)) {
                if (history.isNotEmpty()) {
                    Row(
                        Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("RECENT SEARCHES", color = cyan, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
                        Spacer(Modifier.weight(1f))
                        Text(
                            "Clear", color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .clip(RoundedCornerShape(10.dp))
                                .clickable { CloudPrefs.clearSearchHistory(context); historyVersion++ }
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Entries are used as their own keys, so the history list must not contain
                        // duplicate strings. Tapping an entry puts it in the field and goes
                        // through the normal debounce and search.
                        items(history, key = { it }) { entry ->
                            Text(
                                entry, color = Color(0xFFCBD5E1), fontSize = 12.sp, maxLines = 1,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(16.dp))
                                    .background(Color(0xFF0F1A2C))
                                    .clickable { query = entry }
                                    .padding(horizontal = 12.dp, vertical = 6.dp),
                            )
                        }
                    }
                    Spacer(Modifier.height(28.dp))
                }
                Text(
                    "Type to search the entire Cloud catalog —\nevery movie and series, streamed on demand.\n\n" +
                        "Or describe what you feel like — \"movies about\nspace heists\" — and tap AI.",
                    color = Color(0xFF64748B), fontSize = 14.sp, lineHeight = 21.sp,
                )
            }
            // Returning from the Column lambda stops the remaining states from being composed.
            // Each following branch uses the same early return to stay exclusive.
            return@Column
        }

        // The spinner also shows while the debounce is pending. For example, if debounced is "du"
        // and the user has typed "dune", then "dune" != "du" and stale results for "du" are hidden
        // until the new search finishes.
        if (searching || (query.trim() != debounced && query.isNotBlank())) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = cyan)
            }
            return@Column
        }
        // Reached only when the text search has finished and there is nothing to show. An AI
        // search started from this state shows its own progress text here instead of the message.
        if (movies.isEmpty() && series.isEmpty() && aiResults.isEmpty()) {
            Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                if (aiSearching) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator(color = cyan)
                        Spacer(Modifier.height(12.dp))
                        Text("AI is thinking…", color = textSecondary, fontSize = 13.sp)
                    }
                } else {
                    Text(
                        if (aiSearched) "AI couldn't find matches for \"$debounced\".\nTry rephrasing your description."
                        else "No matches for \"$debounced\".\nTry a shorter title — or tap AI and describe it.",
                        color = Color(0xFF64748B), fontSize = 14.sp, lineHeight = 21.sp,
                    )
                }
            }
            return@Column
        }
        // Results as a 3-column poster grid, one full-width section header per type.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 32.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Sections always appear in the order AI, Movies, Series. Each header spans all three
            // columns through maxLineSpan.
            if (aiResults.isNotEmpty()) {
                item(key = "h-ai", span = { GridItemSpan(maxLineSpan) }) { CloudSearchSectionHeader("AI results", aiResults.size) }
                // One card renderer is built per section from that section's own list.
                // debouncedState and historyVersionState are passed as the state holders
                // themselves, not their current values.
                val aiResultsCard = CloudSearchCardItem(aiResults, context, nav, playlistId, debouncedState, historyVersionState)
                // Keys are list positions with a per-section prefix, so "ai-0", "m-0" and "s-0"
                // never collide in the shared grid. The renderer is invoked with the grid item
                // scope and that index.
                itemsIndexed(aiResults, key = { i, _ -> "ai-$i" }) { i, _ -> aiResultsCard(this, i) }
            }
            if (movies.isNotEmpty()) {
                item(key = "h-movies", span = { GridItemSpan(maxLineSpan) }) { CloudSearchSectionHeader("Movies", movies.size) }
                val moviesCard = CloudSearchCardItem(movies, context, nav, playlistId, debouncedState, historyVersionState)
                // The movies list is filtered from results, so index i here refers to movies, not
                // to the unfiltered results list.
                itemsIndexed(movies, key = { i, _ -> "m-$i" }) { i, _ -> moviesCard(this, i) }
            }
            if (series.isNotEmpty()) {
                item(key = "h-series", span = { GridItemSpan(maxLineSpan) }) { CloudSearchSectionHeader("Series", series.size) }
                val seriesCard = CloudSearchCardItem(series, context, nav, playlistId, debouncedState, historyVersionState)
                itemsIndexed(series, key = { i, _ -> "s-$i" }) { i, _ -> seriesCard(this, i) }
            }
        }
    }
}

@Composable
internal fun CloudSearchSectionHeader(label: String, count: Int) {
    Row(
        Modifier.padding(top = 8.dp, bottom = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = cyan, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
        Spacer(Modifier.width(8.dp))
        Text("$count", color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun CloudSearchGridCard(item: CloudApi.Item, onClick: () -> Unit) {
    Column(Modifier.clickable { onClick() }) {
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(9.dp))
                .background(surfaceElev),
            contentAlignment = Alignment.TopStart,
        ) {
            // A null poster leaves the tinted surface box as the placeholder. Loading and error
            // states render empty boxes, so a failed image looks the same as a missing one.
            if (item.poster != null) {
                SubcomposeAsyncImage(
                    model = item.poster,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    loading = { Box(Modifier.fillMaxSize()) },
                    error = { Box(Modifier.fillMaxSize()) },
                )
            }
        }
        Spacer(Modifier.height(5.dp))
        Text(item.title, color = Color(0xFFCBD5E1), fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1)
        // Each part is added only when present, and the separator is inserted only between two
        // parts. For example, year "2021" with rating 7.84 gives "2021 · ★ 7.8". A rating of 0
        // gives just "2021". A blank year with rating 6.5 gives "★ 6.5". String.format uses the
        // default locale, so the decimal mark follows the device setting.
        val meta = buildString {
            if (item.year.isNotBlank()) append(item.year)
            if (item.rating > 0) { if (isNotEmpty()) append(" · "); append("★ ${"%.1f".format(item.rating)}") }
        }
        // When both the year and the rating are absent, no meta line is drawn, so that card is
        // shorter than the others.
        if (meta.isNotBlank()) Text(meta, color = Color(0xFF64748B), fontSize = 10.sp, maxLines = 1)
    }
}
