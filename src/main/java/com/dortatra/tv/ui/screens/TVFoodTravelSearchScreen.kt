/*
 * A TV screen that searches food and travel items as the user types and shows the matches as a
 * grid of cards. The text field writes the query state. An effect keyed on that query waits 350
 * ms, calls CloudApi.foodTravelSearch, and fills a state list and the loading, searched and failed
 * flags. The body shows one view chosen from those flags in a fixed order: spinner, short-input
 * hint, failure message, no-match message, then the grid. Selecting a card opens a detail route
 * built from the playlist id and the item's media type and id.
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
 * Accent colour shared by the heading tag, text cursor, focused border and spinner.
 */
private val FtAmber = Color(0xFFF59E0B)

/** SEARCH FOOD & TRAVEL screen. */
@Composable
fun TVFoodTravelSearchScreen(nav: NavController, playlistId: String) {
    // Raw text from the field; every use trims it first.
    var query by remember { mutableStateOf("") }
    // A snapshot state list, so the clear and addAll in the effect recompose the grid.
    val results = remember { mutableStateListOf<CloudApi.Item>() }
    var loading by remember { mutableStateOf(false) }
    // True only once a request has finished for the current query; it separates "not searched yet"
    // from "nothing matched".
    var searched by remember { mutableStateOf(false) }
    // Set when the last request threw something other than cancellation.
    var failed by remember { mutableStateOf(false) }
    val focus = remember { FocusRequester() }

    // Runs once on first composition so remote input goes straight to the field; runCatching keeps
    // a failed focus request from ending the composition with an error.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }

    // debounce query, then search
    LaunchedEffect(query) {
        val q = query.trim()
        // Input under two characters after trimming clears everything and sends no request; for
        // example " a " trims to "a", length 1.
        if (q.length < 2) { results.clear(); searched = false; loading = false; return@LaunchedEffect }
        loading = true
        // Each change to the query cancels this effect and starts a new one, so a request only
        // goes out once the text has stayed unchanged for 350 ms. Typing "piz" then "pizz" within
        // that window sends a single request, for "pizz".
        delay(350)
        // A stale failure flag from an earlier query stays hidden while loading is true, because
        // the spinner branch is checked first.
        failed = false
        // A run cancelled by a newer query ends here and writes nothing; a failed request leaves
        // the list empty and flagged as failed.
        val r = runCatching { CloudApi.foodTravelSearch(q) }
            .getOrElse { if (it is CancellationException) throw it; failed = true; emptyList() }
        // Replaces the list rather than adding to it, so results from an earlier query never mix
        // in.
        results.clear(); results.addAll(r)
        searched = true; loading = false
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack)
            .padding(start = 48.dp, end = 48.dp, top = 28.dp, bottom = 0.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("🍽️ Search Food & Travel", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text("REAL PLACES & PLATES", color = FtAmber, fontSize = 10.sp,
                 fontWeight = FontWeight.Black, letterSpacing = 2.5.sp)
        }
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            placeholder = { Text("Search food & travel…") },
            singleLine = true,
            keyboardActions = KeyboardActions(onSearch = { /* debounce already applied */ }),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                cursorColor = FtAmber, focusedBorderColor = FtAmber,
                unfocusedBorderColor = Color(0x33FFFFFF)
            ),
            modifier = Modifier.fillMaxWidth(0.66f).focusRequester(focus)
        )
        Spacer(Modifier.height(20.dp))
        // Branch order matters: the spinner covers stale results during the wait. The length check
        // reads the query directly, so a cleared field shows the hint at once, before the effect
        // resets anything.
        when {
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = FtAmber)
            }
            query.trim().length < 2 -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Type at least 2 letters to search.", color = Color(0xFF64748B), fontSize = 15.sp)
            }
            // A failed request says so, rather than that nothing matches.
            searched && failed -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Search failed. Check the connection and try again.", color = textSecondary,
                    fontSize = 15.sp)
            }
            // Reached only when the request succeeded, since the failure branch above catches
            // failed runs.
            searched && results.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Nothing matches \"${query.trim()}\".", color = textSecondary, fontSize = 15.sp)
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(7),
                contentPadding = PaddingValues(bottom = 48.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                // The key joins tmdbId with the position, so repeated ids stay unique; two items
                // with id 550 at positions 0 and 3 get keys "550-0" and "550-3".
                itemsIndexed(results, key = { i, it -> "${it.tmdbId}-$i" }) { _, it ->
                    CloudGridCard(it) {
                        // Builds the detail route as clouddetail/playlistId/mediaType/tmdbId from
                        // the tapped item.
                        nav.navigate("clouddetail/$playlistId/${it.mediaType}/${it.tmdbId}")
                    }
                }
            }
        }
    }
}
