/*
 * Composable reality-series search screen: a text field writes the query state, a LaunchedEffect
 * keyed on that query debounces it and calls CloudApi.realitySearch, and the results land in a
 * snapshot list. Four flags (searched, failed, loading, and the query length) choose what the body
 * below the field shows: a spinner, a hint, a failure message, an empty message or the card grid.
 * Tapping a card navigates to a detail route built from playlistId, the item's media type and its
 * tmdbId.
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
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

/**
 * Accent shared by the header tag, the field's cursor and focused border, and the progress
 * spinner.
 */
private val RealityPink = Color(0xFFEC4899)

/** "Search Reality Series" — searches unscripted / reality shows and lists the results in a 7-wide grid. */
@Composable
fun TVRealitySearchScreen(nav: NavController, playlistId: String) {
    var query by remember { mutableStateOf("") }
    // Becomes true only when a request has finished, and goes back to false when the query is cut
    // below two characters, so the empty message never shows for text that was never searched.
    var searched by remember { mutableStateOf(false) }
    // Cleared at the start of each run, after the debounce, and set only when realitySearch throws
    // something other than cancellation.
    var failed by remember { mutableStateOf(false) }
    var loading by remember { mutableStateOf(false) }
    val results = remember { mutableStateListOf<CloudApi.Item>() }
    val fieldFocus = remember { FocusRequester() }

    // requestFocus throws if the requester is not yet attached to a node, and runCatching keeps
    // that from crashing the first composition.
    LaunchedEffect(Unit) { runCatching { fieldFocus.requestFocus() } }

    // Each change to query cancels the running effect. The delay therefore acts as a debounce:
    // typing "ba" and then "bac" within 200 ms cancels the "ba" run during its delay, and only
    // "bac" reaches the request.
    LaunchedEffect(query) {
        val q = query.trim()
        // The check runs on trimmed text, so " a " counts as one character. It clears the list and
        // flags without calling the API.
        if (q.length < 2) { results.clear(); searched = false; loading = false; return@LaunchedEffect }
        // Set before the delay, so the spinner already shows while the debounce waits.
        loading = true
        delay(350)
        failed = false
        // A run cancelled by a newer query ends here and writes nothing; a failed request leaves
        // the list empty and flagged as failed.
        val r = runCatching { CloudApi.realitySearch(q) }
            .getOrElse { if (it is CancellationException) throw it; failed = true; emptyList() }
        // The list is replaced in full rather than merged, so results from a previous query never
        // mix with new ones.
        results.clear(); results.addAll(r); searched = true; loading = false
    }

    Column(
        Modifier.fillMaxSize().background(bgBlack).padding(start = 48.dp, top = 28.dp, end = 48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start, modifier = Modifier.fillMaxWidth()) {
            Text("📺 Search Reality Series", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text("UNSCRIPTED ONLY", color = RealityPink, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 2.5.sp)
        }
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            singleLine = true,
            placeholder = { Text("Housewives, Bachelor, Vanderpump, winter say anything…") },
            modifier = Modifier.fillMaxWidth(0.66f).focusRequester(fieldFocus),
            keyboardActions = KeyboardActions(onSearch = { }),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                cursorColor = RealityPink,
                focusedBorderColor = RealityPink,
                unfocusedBorderColor = Color(0x33FFFFFF)
            )
        )
        Spacer(Modifier.height(20.dp))

        // Branch order matters. The short-query hint comes before the failure and empty checks so
        // that stale flags are not shown, and the failure check comes before the empty check
        // because a failed request also leaves the list empty.
        when {
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = RealityPink) }
            query.trim().length < 2 -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Type at least 2 letters to search.", color = Color(0xFF64748B), fontSize = 15.sp)
            }
            // A failed request says so, rather than that nothing matches.
            searched && failed -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Search failed. Check the connection and try again.", color = textSecondary,
                    fontSize = 15.sp)
            }
            searched && results.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Nothing matches \"${query.trim()}\".", color = textSecondary, fontSize = 15.sp)
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(7),
                contentPadding = PaddingValues(bottom = 48.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                // The index is appended so that repeated tmdbIds still give unique keys, which the
                // lazy grid requires.
                itemsIndexed(results, key = { idx, it -> "${it.tmdbId}-$idx" }) { _, it ->
                    val openTitle = remember(nav, playlistId, it) {
                        { nav.navigate("clouddetail/$playlistId/${it.mediaType}/${it.tmdbId}") }
                    }
                    // openTitle is remembered per item, nav and playlistId. For example,
                    // playlistId "p1", mediaType "tv" and tmdbId 123 navigate to
                    // "clouddetail/p1/tv/123".
                    CloudGridCard(it, openTitle)
                }
            }
        }
    }
}
