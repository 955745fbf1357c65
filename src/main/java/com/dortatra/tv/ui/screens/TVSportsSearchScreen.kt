/*
 * Composable TV screen that searches sports replays as the user types and shows the matches in a
 * seven-column grid, where choosing a card hands that item to the player from
 * rememberSportsPlayer. The text field writes only query, and the query-keyed effect is the sole
 * writer of results, loading, searched and failed. The layout reads those flags in a fixed
 * priority order to pick a spinner, a hint, an error, an empty message or the grid. Focus is
 * requested once on entry so the field takes input at once.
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
import com.dortatra.tv.ui.rememberSportsPlayer
import com.dortatra.tv.ui.theme.bgBlack
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import com.dortatra.tv.ui.theme.textSecondary

@Composable
fun TVSportsSearchScreen(nav: NavController, playlistId: String) {
    // Holds the raw text; each use trims it, but any edit, even a trailing space, still restarts
    // the search effect and repeats the request.
    var query by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    // Tells "no request finished for this text" apart from "the request returned nothing", so the
    // no-match message appears only after a completed search.
    var searched by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    // A snapshot list, so clear and addAll below recompose the grid without replacing the
    // reference.
    val results = remember { mutableStateListOf<CloudApi.Item>() }

    val focusRequester = remember { FocusRequester() }
    val player = rememberSportsPlayer(nav, playlistId, mobile = false)

    // Keyed on Unit, so it runs once per entry into composition; runCatching keeps a focus request
    // that cannot be served from crashing the screen.
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
    }

    // Debounced search — every query change re-runs after 350ms
    LaunchedEffect(query) {
        val q = query.trim()
        // Short text, such as "a " trimmed to "a" (length 1), clears everything without waiting or
        // calling the network; resetting loading here also hides a spinner left on by an earlier
        // run that was cancelled mid-wait.
        if (q.length < 2) {
            results.clear()
            searched = false
            loading = false
            return@LaunchedEffect
        }
        // Set before the wait so the spinner shows while the user is still typing; older results
        // stay in the list but are hidden behind it.
        loading = true
        // The cancellation point of the debounce: typing "u", "uf", "ufc" quickly restarts the
        // effect on each key, so only the run for "ufc" survives the wait and makes a request.
        delay(350)
        // Cleared only when a request is about to run, so a short query leaves it stale; the
        // failure branch also checks searched, which is false then.
        failed = false
        // A run cancelled by a newer query ends here and writes nothing; a failed request leaves
        // the list empty and flagged as failed.
        val r = runCatching { CloudApi.sportsSearch(q) }
            .getOrElse { if (it is CancellationException) throw it; failed = true; emptyList() }
        // Replaces rather than appends; on failure r is empty, so old matches are removed.
        results.clear()
        results.addAll(r)
        searched = true
        loading = false
    }

    Column(
        Modifier.fillMaxSize()
            .background(bgBlack)
            .padding(start = 48.dp, top = 28.dp, end = 48.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text("🥊 Search Sports Replays", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text("UFC · WWE · BOXING", color = sportsRed, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 2.5.sp)
        }
        Spacer(Modifier.height(16.dp))

        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth(0.66f).focusRequester(focusRequester),
            placeholder = { Text("Search replays…") },
            singleLine = true,
            keyboardActions = KeyboardActions(onSearch = {}),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                cursorColor = sportsRed,
                focusedBorderColor = sportsRed,
                unfocusedBorderColor = Color(0x33FFFFFF)
            )
        )
        Spacer(Modifier.height(20.dp))

        // Branch order matters: the spinner wins over every flag, and the failure check must
        // precede the empty check because a failure also leaves the list empty.
        when {
            loading   -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = sportsRed)
            }
            query.trim().length < 2 -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "Type at least 2 letters to search.",
                    color = Color(0xFF64748B),
                    fontSize = 15.sp
                )
            }
            // A failed request says so, rather than that nothing matches.
            searched && failed -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Search failed. Check the connection and try again.", color = textSecondary,
                    fontSize = 15.sp)
            }
            searched && results.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "Nothing matches \"${query.trim()}\".",
                    color = textSecondary,
                    fontSize = 15.sp
                )
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(7),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                contentPadding = PaddingValues(bottom = 48.dp)
            ) {
                // Keys pair eventId with the position, so repeated eventIds stay unique, e.g. two
                // items with eventId 5 become "5-0" and "5-1".
                itemsIndexed(results, key = { i, it -> "${it.eventId}-$i" }) { _, item ->
                    CloudGridCard(item) { player.play(item) }
                }
            }
        }
    }
}
