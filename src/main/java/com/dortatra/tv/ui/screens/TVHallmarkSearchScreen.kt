/*
 * A TV search screen for Hallmark titles. Typed text goes into query; each change restarts a keyed
 * effect that waits, calls CloudApi.hallmarkSearch and writes results, loading, searched and
 * failed. The layout below reads those same states to pick one view: a spinner, a hint, an error,
 * a no-match message or a grid of cards. Choosing a card opens a detail route built from
 * playlistId and the item's media type and tmdbId.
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
import com.dortatra.tv.ui.theme.BgBlack
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import com.dortatra.tv.ui.theme.textSecondary

/**
 * Gold accent shared by the badge, the field's cursor and focused border, and the spinner.
 */
private val HallmarkGold = Color(0xFFD4AF37)

@Composable
fun TVHallmarkSearchScreen(nav: NavController, playlistId: String) {
    // Each of these states is held across recompositions by remember, and the search effect and
    // the layout below both read and write them.
    var query by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var searched by remember { mutableStateOf(false) }
    // Set only by a thrown request and cleared before each new request, so an error from one query
    // never shows for the next.
    var failed by remember { mutableStateOf(false) }
    val results = remember { mutableStateListOf<CloudApi.Item>() }
    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, so the field asks for focus once when the screen enters composition, and any
    // failure of that request is swallowed.
    LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }
    // Debounced search against the cloud API.
    LaunchedEffect(query) {
        val q = query.trim()
        // Queries under two characters after trimming reset the list and flags without a request;
        // for example, " a " trims to "a" and stops here.
        if (q.length < 2) { results.clear(); searched = false; loading = false; return@LaunchedEffect }
        loading = true
        // A new keystroke changes query and restarts this effect, which cancels this delay; only
        // text left unchanged for 350 ms reaches the request.
        delay(350)
        failed = false
        // A run cancelled by a newer query ends here and writes nothing; a failed request leaves
        // the list empty and flagged as failed.
        val r = runCatching { CloudApi.hallmarkSearch(q) }
            .getOrElse { if (it is CancellationException) throw it; failed = true; emptyList() }
        // Replaces the list in place so the grid sees one snapshot list rather than a new object.
        results.clear(); results.addAll(r)
        searched = true
        loading = false
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BgBlack)
            .padding(start = 48.dp, end = 48.dp, top = 28.dp, bottom = 0.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("💛 Search Hallmark Favorites", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text(
                "VERIFIED HALLMARK", color = HallmarkGold, fontSize = 10.sp,
                fontWeight = FontWeight.Black, letterSpacing = 2.5.sp,
            )
        }
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier
                .fillMaxWidth(0.66f)
                .focusRequester(focusRequester),
            placeholder = { Text("Search Hallmark movies…") },
            singleLine = true,
            keyboardActions = KeyboardActions(onSearch = { }),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                cursorColor = HallmarkGold,
                focusedBorderColor = HallmarkGold,
                unfocusedBorderColor = Color(0x33FFFFFF),
            ),
        )
        Spacer(Modifier.height(20.dp))

        // Branch order matters: loading beats everything, so a spinner shows during the wait; a
        // short query then hides any earlier error or results.
        when {
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = HallmarkGold)
            }
            query.trim().length < 2 -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Type at least 2 letters to search.", color = Color(0xFF64748B), fontSize = 15.sp)
            }
            // A failed request says so, rather than that nothing matches.
            searched && failed -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Search failed. Check the connection and try again.", color = textSecondary,
                    fontSize = 15.sp)
            }
            // Reached only after a request that succeeded with zero items, because a failed
            // request is caught by the branch above.
            searched && results.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Nothing matches \"${query.trim()}\".", color = textSecondary, fontSize = 15.sp)
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(7),
                contentPadding = PaddingValues(bottom = 48.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Lazy grid keys must be unique; adding the index keeps two results with the same
                // tmdbId from colliding.
                itemsIndexed(results, key = { i, it -> "${it.tmdbId}-$i" }) { _, item ->
                    CloudGridCard(
                        item,
                        { nav.navigate("clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}") },
                    )
                }
            }
        }
    }
}
