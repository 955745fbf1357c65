/*
 * Renders a search screen for true crime titles, where the text field writes the query state and
 * an effect keyed on that query waits, calls CloudApi.trueCrimeSearch, and fills a state list
 * while updating the loading, searched and failed flags. Each keystroke restarts the effect and
 * cancels any pending wait, so only a query left unchanged for 350 ms reaches the network. A when
 * block picks one view from those flags, falling through to a grid of cards that navigate to a
 * detail route built from playlistId.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.theme.bgBlack

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import com.dortatra.tv.ui.theme.textSecondary

// ══════════════════════════════════════════════════════════════
// TV TRUE CRIME SEARCH — Debounced search via CloudApi.trueCrimeSearch,
// results shown in a 7-column grid of CloudGridCards.
// ══════════════════════════════════════════════════════════════

private val TcRed = Color(0xFFE11D48)

@Composable
fun TVTrueCrimeSearchScreen(nav: NavController, playlistId: String) {
    // Every change to this value relaunches the keyed search effect below.
    var query by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    // Separates "no search finished yet" from "a search returned nothing", so the no-match message
    // appears only after a request completes.
    var searched by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    // A snapshot list keeps the same instance across recompositions, and its clear and addAll
    // calls trigger a redraw of the grid.
    val results = remember { mutableStateListOf<CloudApi.Item>() }

    val focusRequester = remember { FocusRequester() }
    // Runs once on first composition so the remote's focus starts in the text field; runCatching
    // swallows anything requestFocus throws.
    LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }

    // Debounced search
    LaunchedEffect(query) {
        val q = query.trim()
        // Trimming comes first, so " a " becomes "a" with length 1; the old results are cleared
        // and the effect returns before any delay or request.
        if (q.length < 2) { results.clear(); searched = false; loading = false; return@LaunchedEffect }
        // Loading is raised before the wait, so the spinner also covers the debounce period.
        loading = true
        // If the query changes within 350 ms, Compose cancels this coroutine here and the new run
        // starts its own wait.
        delay(350)
        // The failure flag is cleared only once the debounce has passed, while the spinner still
        // hides the previous state.
        failed = false
        // A run cancelled by a newer query ends here and writes nothing; a failed request leaves
        // the list empty and flagged as failed.
        val list = runCatching { CloudApi.trueCrimeSearch(q) }
            .getOrElse { if (it is CancellationException) throw it; failed = true; emptyList() }
        // Results are replaced rather than appended, so each completed query shows only its own
        // items.
        results.clear()
        results.addAll(list)
        // This is set even after a failure; the view checks failed before it checks for emptiness.
        searched = true
        loading = false
    }

    Column(
        modifier = Modifier.fillMaxSize()
            .background(bgBlack)
            .padding(start = 48.dp, top = 28.dp, end = 48.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text("\uD83D\uDD2A Search True Crime", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text("REAL CASES ONLY", color = TcRed, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 2.5.sp)
        }
        Spacer(Modifier.height(16.dp))

        // Search box
        val kb = KeyboardActions(onSearch = { })
        // Typing only writes the query; the search itself is started by the effect keyed on it.
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth(0.66f).focusRequester(focusRequester),
            placeholder = { Text("Search true crime…") },
            singleLine = true,
            keyboardActions = kb,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                cursorColor = TcRed,
                focusedBorderColor = TcRed,
                unfocusedBorderColor = Color(0x33FFFFFF),
            ),
        )

        Spacer(Modifier.height(20.dp))

        // Results area
        when {
            // Branch order matters: the spinner wins over every other state, and the short-query
            // hint must come before the searched checks.
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = TcRed)
            }
            query.trim().length < 2 -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Type at least 2 letters to search.", color = Color(0xFF64748B), fontSize = 15.sp)
            }
            // A failed request says so, rather than that nothing matches.
            searched && failed -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Search failed. Check the connection and try again.", color = textSecondary,
                    fontSize = 15.sp)
            }
            // Only reached when the request succeeded, because the failed branch is checked first.
            searched && results.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No real cases match \"${query.trim()}\".", color = textSecondary, fontSize = 15.sp)
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(7),
                contentPadding = PaddingValues(bottom = 48.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Adding the index keeps keys unique when tmdbIds repeat, for example two items
                // with tmdbId 42 at positions 0 and 3 get the keys "42-0" and "42-3".
                itemsIndexed(items = results, key = { i, it -> "${it.tmdbId}-$i" }) { _, m ->
                    CloudGridCard(m) {
                        // The detail route carries the playlist, media type and tmdbId as path
                        // segments in that order.
                        nav.navigate("clouddetail/$playlistId/${m.mediaType}/${m.tmdbId}")
                    }
                }
            }
        }
    }
}
