/*
 * Renders a debounced search screen: each edit to the query restarts an effect that, for trimmed
 * input of two or more characters, waits 350 ms, calls CloudApi.familySearch and puts the results
 * into a state list. The query, loading, searched, failed and list values are shared between that
 * effect and the layout. The layout's branch order picks a spinner, a hint, an error, an empty
 * message or a seven-column grid. Picking a card navigates to a detail route built from the
 * playlist id, media type and tmdbId.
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
 * Family-safe TV search: header, focused query input and result grid.
 * D-pad focus enters the search field by default.
 */
@Composable
fun TVFamilySearchScreen(nav: NavController, playlistId: String) {
    // The query is the only value the user writes; loading, searched, failed and list are written
    // only by the search effect below.
    var query by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var searched by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    // Holds the latest results across recompositions; the effect empties or refills it in one
    // step.
    val list = remember { mutableStateListOf<CloudApi.Item>() }
    val inputFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        // Park D-pad focus on the search field the moment the screen
        // opens, so a remote can type immediately.
        runCatching { inputFocus.requestFocus() }
    }
    // Keyed on the query, so each keystroke cancels the running effect and starts a new one. The
    // delay below therefore acts as a debounce, and only a query left unchanged for 350 ms reaches
    // the network.
    LaunchedEffect(query) {
        val q = query.trim()
        // Trimming first means " a " counts as one letter, so the list is emptied and the hint
        // shows instead of old results. The failed flag is not reset here, but the layout checks
        // the short-query branch before the failure branch, so a stale flag stays hidden.
        if (q.length < 2) { list.clear(); searched = false; loading = false; return@LaunchedEffect }
        // Set before the wait, so the spinner covers the previous results while a new query is
        // pending.
        loading = true
        delay(350)
        // Reset only after the debounce, so a run cancelled during the wait leaves the earlier
        // flag untouched.
        failed = false
        // A run cancelled by a newer query ends here and writes nothing; a failed request leaves
        // the list empty and flagged as failed.
        val r = runCatching { CloudApi.familySearch(q) }
            .getOrElse { if (it is CancellationException) throw it; failed = true; emptyList() }
        // Replaces the contents rather than appending, so results from an earlier query never mix
        // with new ones.
        list.clear(); list.addAll(r)
        searched = true
        // Cleared last, so when the spinner goes away, the list and searched already hold this
        // run's values.
        loading = false
    }
    Column(
        modifier = Modifier.fillMaxSize().background(bgBlack).padding(start = 48.dp, top = 28.dp, end = 48.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67 Search Family Favorites", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text("FAMILY-SAFE", color = FamilyBlue, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 2.5.sp)
        }
        Spacer(Modifier.height(16.dp))
        // Every edit writes straight into query, and that write is what restarts the search
        // effect.
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier
                .fillMaxWidth(0.66f)
                .focusRequester(inputFocus),
            placeholder = {
                Text(
                    "Search movies & series…",
                    color = Color(0xFF999999)
                )
            },
            keyboardActions = KeyboardActions(onSearch = { /* no-op; the debounced search runs on every query change */ }),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                cursorColor = FamilyBlue,
                focusedBorderColor = FamilyBlue,
                unfocusedBorderColor = Color(0x33FFFFFF)
            )
        )
        Spacer(Modifier.height(20.dp))
        // Branch order matters: loading wins over everything, then the short-query hint, then
        // failure. Failure comes before the empty message because a failed run also leaves the
        // list empty.
        when {
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = FamilyBlue)
            }
            query.trim().length < 2 -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Type at least 2 letters to search.", color = Color(0xFF64748B), fontSize = 15.sp)
            }
            // A failed request says so, rather than that nothing matches.
            searched && failed -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Search failed. Check the connection and try again.", color = textSecondary,
                    fontSize = 15.sp)
            }
            // The searched flag keeps this message from appearing until a run has actually
            // finished with no items.
            searched && list.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Nothing matches \"${query.trim()}\".", color = textSecondary, fontSize = 15.sp)
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(7),
                contentPadding = PaddingValues(bottom = 48.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Appending the index keeps keys distinct even when two results share a tmdbId; a
                // lazy grid rejects duplicate keys.
                itemsIndexed(list, key = { i, it -> "${it.tmdbId}-$i" }) { _, it ->
                    CloudGridCard(it, { nav.navigate("clouddetail/$playlistId/${it.mediaType}/${it.tmdbId}") })
                }
            }
        }
    }
}
