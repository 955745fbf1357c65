/*
 * Runs a live cloud search as the user types and shows the results as a three-column grid of
 * cards. Each change to the query restarts a keyed effect that waits out a debounce, calls the
 * search, and writes the loading, failed and searched flags and the result list. The `when` block
 * reads those flags to choose a spinner, a hint, a failure message, an empty message or the grid.
 * Tapping a card opens a detail route built from the given playlist id and the item's media type
 * and id.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

/** Live search for the Reality tab — type a name, get matching cloud titles. */
@Composable
fun MobileRealitySearchScreen(nav: NavController, playlistId: String) {
    var query by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    // Set only once a request has finished, so the failure and empty messages stay hidden until
    // the first search completes.
    var searched by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    // A snapshot list, so clearing and refilling it in place recomposes the grid without swapping
    // the reference.
    val results = remember { mutableStateListOf<CloudApi.Item>() }
    val focusRequester = remember { FocusRequester() }

    // Runs once on entry so the field takes focus; runCatching absorbs any exception if the
    // requester is not yet attached.
    LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }

    // Debounced live search.
    LaunchedEffect(query) {
        // "  ab " trims to "ab", which has length 2 and so is searched.
        val q = query.trim()
        // Returning before the delay means short queries never reach the network and the hint view
        // shows at once.
        if (q.length < 2) { results.clear(); searched = false; loading = false; return@LaunchedEffect }
        loading = true
        // A keystroke during this wait cancels the run, so typing "ki" then "kim" quickly sends
        // only "kim".
        delay(350)
        // Cleared after the debounce, so a run cancelled while waiting leaves the old flag as it
        // was; the spinner hides it meanwhile.
        failed = false
        // A run cancelled by a newer query ends here and writes nothing; a failed request leaves
        // the list empty and flagged as failed.
        val found = runCatching { CloudApi.realitySearch(q) }
            .getOrElse { if (it is CancellationException) throw it; failed = true; emptyList() }
        // Results are replaced before loading turns false, so the grid never shows the previous
        // query's items after the spinner goes.
        results.clear()
        results.addAll(found)
        searched = true
        loading = false
    }

    Column(
        Modifier.fillMaxSize()
            .background(bgBlack)
            .statusBarsPadding()
    ) {
        // Top bar with back + search field
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier.size(36.dp).clip(CircleShape).background(Color(0x22FFFFFF))
                    .clickable { nav.popBackStack() },
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.ArrowBack, null, Modifier.size(18.dp), tint = Color.White)
            }
            Spacer(Modifier.width(12.dp))
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                placeholder = { Text("Search names, shows…") },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedBorderColor = RealityPink,
                    unfocusedBorderColor = Color(0x33FFFFFF),
                    cursorColor = RealityPink
                )
            )
        }

        when {
            // Checked first, so the spinner covers whatever results and flags are left from an
            // earlier query.
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = RealityPink)
            }
            // The effect runs after composition, so searched can still be true in the frame where
            // the query turns short; checking length here keeps a stale message from showing.
            query.trim().length < 2 -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Type at least 2 letters to search.", color = Color(0xFF64748B), fontSize = 14.sp)
            }
            // A failed request says so, rather than that nothing matches.
            searched && failed -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Search failed. Check the connection and try again.", color = textSecondary,
                    fontSize = 14.sp)
            }
            // Reached only when the request succeeded, because the failure case is checked above.
            searched && results.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Nothing matches \"${query.trim()}\".", color = textSecondary, fontSize = 14.sp)
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                contentPadding = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The index makes keys unique even when the results contain the same tmdbId twice.
                itemsIndexed(results, key = { idx, it -> "${it.tmdbId}-$idx" }) { _, item ->
                    MobileCloudGridCard(item) {
                        // For example, media type "tv" and id 42 give
                        // "mclouddetail/<playlistId>/tv/42".
                        nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
                    }
                }
            }
        }
    }
}

/**
 * Shared by the field's focused border and cursor and by the spinner.
 */
private val RealityPink = Color(0xFFEC4899)
