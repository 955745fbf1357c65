/*
 * Renders a true crime search page. A text field drives a debounced network search, and the area
 * below switches between a spinner, a prompt, an error, an empty message and a three-column result
 * grid. Each edit to the query restarts one effect keyed on the text. That effect is the only
 * writer of the results list and of the loading, searched and failed flags, and the layout below
 * reads them in a fixed priority order. Tapping a result opens a detail route built from the given
 * playlist id plus the item's media type and id.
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

// True Crime search screen backed by CloudApi.trueCrimeSearch().

private val TcRed = Color(0xFFE11D48)

/**
 * playlistId is used only to build the detail route when a result is tapped.
 */
@Composable
fun MobileTrueCrimeSearchScreen(nav: NavController, playlistId: String) {
    var query by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    // Stays false until a request for the current query has finished, so the failed and empty
    // messages never appear while the user is still typing.
    var searched by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    val results = remember { mutableStateListOf<CloudApi.Item>() }
    val focusRequester = remember { FocusRequester() }

    // Any exception from the focus request is swallowed, so the screen opens without focus instead
    // of crashing.
    LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }

    // Each keystroke cancels the running block and starts a new one, so only a pause of 350 ms
    // ends in a request. For example, typing "te" then "ted" quickly cancels the "te" run during
    // its delay, and only "ted" is sent.
    LaunchedEffect(query) {
        val q = query.trim()
        // A query shorter than two characters after trimming, such as " a ", resets the list and
        // flags without calling the API.
        if (q.length < 2) {
            results.clear(); searched = false; loading = false; return@LaunchedEffect
        }
        loading = true
        // debounce typing before hitting the API
        delay(350)
        // This flag is cleared only once a run survives the delay. The short-query branch leaves
        // it untouched, and the view never shows it there because it tests length before failure.
        failed = false
        // A run cancelled by a newer query ends here and writes nothing; a failed request leaves
        // the list empty and flagged as failed.
        val r = runCatching { CloudApi.trueCrimeSearch(q) }
            .getOrElse { if (it is CancellationException) throw it; failed = true; emptyList() }
        // Clearing and refilling keeps the same observed list instance that the grid reads, rather
        // than swapping in a new one.
        results.clear(); results.addAll(r)
        searched = true; loading = false
    }

    Column(
        Modifier.fillMaxSize().background(bgBlack).statusBarsPadding(),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(36.dp).clip(CircleShape).background(Color(0x22FFFFFF))
                    .clickable { nav.popBackStack() },
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Default.ArrowBack, null, tint = Color.White, modifier = Modifier.size(18.dp)) }
            Spacer(Modifier.width(12.dp))
            OutlinedTextField(
                value = query, onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                placeholder = { Text("Search true crime") },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                    cursorColor = TcRed, focusedBorderColor = TcRed,
                    unfocusedBorderColor = Color(0x33FFFFFF),
                ),
            )
        }

        when {
            // Branch order matters: the spinner hides stale results during a pending search, and
            // the prompt wins over any failure or empty state left from an earlier query.
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = TcRed)
            }
            query.trim().length < 2 -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Type at least 2 letters to search.", color = Color(0xFF64748B), fontSize = 14.sp)
            }
            // A failed request says so, rather than that nothing matches.
            searched && failed -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Search failed. Check the connection and try again.", color = textSecondary,
                    fontSize = 14.sp)
            }
            // Reached only when the latest request succeeded but returned zero items.
            searched && results.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No real cases match \"${query.trim()}\".", color = textSecondary, fontSize = 14.sp)
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                contentPadding = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The index is added to tmdbId so that repeated ids in one response still give
                // unique grid keys.
                itemsIndexed(results, key = { i, it -> "${it.tmdbId}-$i" }) { _, item ->
                    MobileCloudGridCard(item) {
                        nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
                    }
                }
            }
        }
    }
}
