/*
 * Searches one account's channels, movies and series by title. The library is fetched once per
 * playlist on the IO dispatcher, and a failure for one kind leaves only that kind empty. Three
 * derived states filter the library by the trimmed query, ignoring case, and update as the query
 * or library changes. Keyboard visibility drives focus: an effect keyed on it focuses the
 * keyboard's first key when the keyboard is shown and the first result when it is hidden. Done
 * hides the keyboard and the query pill shows it again.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.ui.keyboard.TVOnScreenKeyboard
import com.dortatra.tv.ui.screens.home.MovieCollection
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Searches the account's channels, movies and series by title with the on-screen keyboard. Done
 * hides the keyboard and focuses the first result; the query line shows it again.
 */
@Composable
fun TVUnifiedSearchScreen(nav: NavController, playlistId: String) {
    val ctx = LocalContext.current
    // If no stored playlist has this id the screen draws nothing.
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) } ?: return
    val query = remember(calculation = SearchQueryFactory)
    var library by remember { mutableStateOf(emptyList<MediaCard>()) }
    var keyboardVisible by remember { mutableStateOf(true) }
    val keyboardFirstKeyFocus = remember { FocusRequester() }
    val queryLineFocus = remember { FocusRequester() }
    val firstLiveFocus = remember { FocusRequester() }
    val firstMovieFocus = remember { FocusRequester() }
    val firstSeriesFocus = remember { FocusRequester() }
    val firstCollFocus = remember { FocusRequester() }
    // Each kind is fetched on its own, so a failed kind does not hide the others' titles.
    LaunchedEffect(playlist) {
        library = withContext(Dispatchers.IO) {
            listOf("live", "movie", "series").flatMap { kind ->
                runCatching { XtreamApi.getAllStreams(playlist.host, playlist.username, playlist.password, kind) }.getOrDefault(emptyList())
            }
        }
    }
    // Reads the query and library states, so it recomputes as they change. A blank query gives no
    // hits; " ma " matches "Matrix" and "Batman".
    fun hits(kind: String) = derivedStateOf {
        val q = query.value.trim()
        if (q.isEmpty()) emptyList() else library.filter { it.kind == kind && it.title.contains(q, ignoreCase = true) }
    }
    // Each derived state is rebuilt when the library list changes.
    val liveHits = remember(library) { hits("live") }
    val moviesHits = remember(library) { hits("movie") }
    val seriesHits = remember(library) { hits("series") }
    // The account's library has no collections; the section stays empty.
    val collectionsHits = remember { mutableStateOf(emptyList<MovieCollection>()) }
    // Runs on each change of visibility, moving focus to the keyboard or to the results.
    LaunchedEffect(keyboardVisible) {
        if (keyboardVisible) focusKeyboardAfterDelay(keyboardFirstKeyFocus)
        else focusFirstSearchResult(firstLiveFocus, firstMovieFocus, firstSeriesFocus, firstCollFocus, liveHits, moviesHits, seriesHits, collectionsHits)
    }

    Row(Modifier.fillMaxSize().background(bgBlack).padding(32.dp)) {
        if (keyboardVisible) {
            TVOnScreenKeyboard(
                onKey = SearchKeyHandler(query),
                modifier = Modifier.width(500.dp),
                initialFocus = keyboardFirstKeyFocus,
                compact = true,
                onDone = HideKeyboardAction { keyboardVisible = false },
            )
        }
        Column(Modifier.padding(start = 24.dp)) {
            val showKeyboard = ShowKeyboardAction { keyboardVisible = true }
            // Shows the query, or an ellipsis while it is empty; clicking it brings the keyboard
            // back.
            CategoryPill(SidebarEntry("query", "Search: " + query.value.ifEmpty { "…" }), selected = false, modifier = Modifier.focusRequester(queryLineFocus), onClick = showKeyboard)
            // Shown only for a non-blank query with no live, movie or series hits.
            if (query.value.isNotBlank() && liveHits.value.isEmpty() && moviesHits.value.isEmpty() && seriesHits.value.isEmpty()) {
                Text("Nothing found for \"${query.value}\".", color = textSecondary, modifier = Modifier.padding(top = 16.dp))
            }
            LazyColumn(contentPadding = PaddingValues(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                // Sections without hits are skipped, so that kind's focus requester stays
                // unattached. Each section's title is its item key.
                listOf(Triple("Live TV", liveHits.value, firstLiveFocus), Triple("Movies", moviesHits.value, firstMovieFocus), Triple("Series", seriesHits.value, firstSeriesFocus))
                    .filter { it.second.isNotEmpty() }
                    .forEach { (title, cards, focus) ->
                        item(key = title) {
                            Column {
                                Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                                // Each cell is a 120 dp poster, and a non-null requester is
                                // attached to it so focus can land there.
                                val cell = SearchResultItemContent(cards, { item, requester ->
                                    val card = item as MediaCard
                                    Column(Modifier.width(120.dp)) {
                                        CompactPoster(card, 0f, false, if (requester != null) Modifier.focusRequester(requester) else Modifier, {}, {}, false, { openCard(nav, playlist, card) }, {})
                                    }
                                }, cards, focus)
                                LazyRow(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) { items(cards.size) { i -> cell(this, i) } }
                            }
                        }
                    }
            }
        }
    }
}
