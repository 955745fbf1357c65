/*
 * Shows a paged, seven-column grid of one family rail's titles, fetched from
 * CloudApi.familyRailPage. Local state holds the item list, the skip cursor sent with each
 * request, a loading flag and an end flag, and loadNext reads and updates all four. The first page
 * loads when the list is empty, and later pages load once the last visible grid index comes within
 * 21 items of the list's end. A failed request is treated as an empty page, which ends paging.
 * Tapping a card navigates to the detail route built from the playlist id, media type and tmdbId.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.theme.bgBlack
import java.util.HashSet
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.textSecondary

/**
 * “See all” grid for a family rail, with a "FAMILY" badge. Loads more titles as the grid nears
 * its end and reuses the shared [CloudGridCard]. Opening a title lands on the detail screen.
 */

@Composable
fun TVFamilyGridScreen(nav: NavController, playlistId: String, railId: String, title: String) {
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateListOf<CloudApi.Item>() }
    // The cursor is replaced by each page's nextSkip rather than incremented locally, so the
    // server decides the offset of the following request.
    var skipCursor by remember { mutableStateOf(0) }
    var loading by remember { mutableStateOf(false) }
    var endReached by remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()

    fun loadNext() {
        // Setting loading before the coroutine starts makes a second call in the same frame return
        // here, so only one request is in flight at a time.
        if (loading || endReached) return
        loading = true
        scope.launch {
            // On failure the fallback page keeps the current cursor and has no items, so the end
            // check below stops paging instead of retrying.
            val page = runCatching { CloudApi.familyRailPage(railId, skipCursor) }
                .getOrElse { CloudApi.AddonPage(emptyList(), skipCursor) }
            // seen.add returns false for a kind and tmdbId already present, which drops titles
            // repeated across pages and within the new page.
            val seen = HashSet<Pair<String, Int>>(); items.forEach { seen.add(it.mediaType to it.tmdbId) }
            items.addAll(page.items.filter { seen.add(it.mediaType to it.tmdbId) })
            // Paging also ends when nextSkip does not move past the cursor, e.g. cursor 40 and
            // nextSkip 40, which would otherwise repeat the same request forever.
            if (page.items.isEmpty() || page.nextSkip <= skipCursor) endReached = true
            skipCursor = page.nextSkip
            loading = false
        }
    }

    LaunchedEffect(Unit) { if (items.isEmpty()) loadNext() }
    // With 60 items the threshold is 39, so showing index 39 or later makes nearEnd true. With
    // fewer than 21 items the threshold is negative and nearEnd is always true. Both the grid
    // layout and the item list are snapshot state, so the value recomputes as either changes.
    val nearEnd = remember { derivedStateOf { val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0; last >= (items.size - 21) } }
    // Keyed on items.size and the cursor so that a finished page that leaves the grid still near
    // the end triggers the next load.
    LaunchedEffect(nearEnd.value, items.size, skipCursor) { if (nearEnd.value && items.isNotEmpty()) loadNext() }

    val familyPad = 48.dp
    Column(Modifier.fillMaxSize().background(bgBlack).padding(start = familyPad, top = 28.dp, end = familyPad)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text("FAMILY", color = FamilyBlue, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 3.sp)
            Spacer(Modifier.weight(1f))
            // The "+" stays until a page marks the end, because the total is unknown before then.
            Text("${items.size}${if (endReached) "" else "+"} titles", color = Color(0xFF64748B), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(16.dp))

        when {
            // The full-screen spinner appears only before the first items arrive; later loads use
            // the row at the bottom of the grid.
            items.isEmpty() && loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = FamilyBlue) }
            items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Nothing here right now.", color = textSecondary, fontSize = 15.sp) }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(7), state = gridState,
                contentPadding = PaddingValues(bottom = familyPad),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Duplicates are dropped by media type and tmdbId, so two items can share a
                // tmdbId; adding the index keeps keys unique. Items are only appended, so existing
                // keys do not shift.
                itemsIndexed(items, key = { i, it -> "${it.tmdbId}-$i" }) { _, it ->
                    CloudGridCard(it, onClick = { nav.navigate("clouddetail/$playlistId/${it.mediaType}/${it.tmdbId}") })
                }
                // The loading row spans all seven columns so it sits on its own line below the
                // last cards.
                if (loading) item(key = "grid-loading", span = { GridItemSpan(7) }) {
                    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = FamilyBlue, modifier = Modifier.size(24.dp)) }
                }
            }
        }
    }
}

/** Family's brand accent. */
internal val FamilyBlue = Color(0xFF3B82F6)
