/*
 * Shows a full-screen, seven-column poster grid for one row and opens a detail route when a card
 * is clicked. The data is fetched one page at a time from CloudApi. loadNext is the only fetch
 * path: it appends new items to a shared state list and advances the page counter, plus a skip
 * cursor for addon rows. Two LaunchedEffects call loadNext, one for the first page and one
 * whenever the last visible tile is near the end of the list. The loading and endReached flags
 * stop overlapping or extra fetches and also drive the header count, spinner and empty message.
 * CloudGridCard draws each tile with a focus border and a year and rating line.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.surfaceNavy
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.textSecondary

// "See All" poster grid for a cloud row. Addon-backed rows page through their
// catalog with a skip cursor; other rows page through CloudApi.categoryPage.
private const val MAX_GRID_PAGES = 50

@Composable
fun TVCloudGridScreen(
    nav: NavController,
    playlistId: String,
    mediaType: String,
    railKey: String,
    title: String,
    addonKey: String? = null,
) {
    val scope = rememberCoroutineScope()
    // A snapshot state list, so each addAll recomposes the grid and the header count; it only
    // grows, and items are only ever appended.
    val items = remember { mutableStateListOf<CloudApi.Item>() }
    // Counts completed loads, so 0 means nothing has landed yet; the second effect relies on this
    // to leave the first page to the initial load.
    var page by remember { mutableStateOf(0) }
    var skipCursor by remember { mutableStateOf(0) } // addon-backed rows only
    var loading by remember { mutableStateOf(false) }
    var endReached by remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()

    // loading is set before the coroutine starts, so a second call in the same frame is turned
    // away by the guard. Fetch errors are caught and treated as an empty page.
    fun loadNext() {
        if (loading || endReached) return
        loading = true
        scope.launch {
            val nextPage = page + 1
            if (addonKey == null) {
                // Plain category row, paged by page number.
                val pageItems = runCatching {
                    CloudApi.categoryPage(mediaType, railKey, page = nextPage)
                }.getOrDefault(emptyList())
                // seen.add returns false for an id already present, so duplicates are dropped both
                // from earlier pages and within this page. For example, with items holding ids {1,
                // 2} and a page of [2, 3, 3], fresh is [3]; items without a poster are dropped
                // too.
                val seen = items.map { it.tmdbId }.toHashSet()
                val fresh = pageItems.filter { it.poster != null && seen.add(it.tmdbId) }
                items.addAll(fresh)
                // An empty page ends the row, and so does reaching page 50. A page made up only of
                // duplicates does not end it, so the next call asks for the following page.
                if (pageItems.isEmpty() || nextPage >= MAX_GRID_PAGES) endReached = true
                page = nextPage
            } else {
                // Addon-backed row, paged by skip cursor; the row ends once the
                // cursor stops advancing or the page ceiling is hit.
                val prevSkip = skipCursor
                val addonPage = runCatching {
                    CloudApi.addonRowPage(addonKey, skip = prevSkip)
                }.getOrElse { CloudApi.AddonPage(emptyList(), prevSkip) }
                val seen = items.map { it.tmdbId }.toHashSet()
                val fresh = addonPage.items.filter { it.poster != null && seen.add(it.tmdbId) }
                items.addAll(fresh)
                // For example, prevSkip 20 with nextSkip 40 keeps paging, while nextSkip 20 (or
                // lower) marks the end.
                if (addonPage.nextSkip <= prevSkip || nextPage >= MAX_GRID_PAGES) {
                    endReached = true
                }
                skipCursor = addonPage.nextSkip
                page = nextPage
            }
            // Cleared only after items, page and endReached are updated, so when the keyed effect
            // next runs it sees the final state and loadNext accepts the call.
            loading = false
        }
    }

    // Initial load.
    LaunchedEffect(Unit) { if (items.isEmpty()) loadNext() }

    // Fetch more once the last visible tile is within 21 items of the end.
    val nearEnd by remember { derivedStateOf { (gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= items.size - 21 } }
    // Keyed on items.size and page as well, so when a page lands, even one that adds nothing, and
    // the view is still near the end, the next page is requested without any scrolling.
    LaunchedEffect(nearEnd, items.size, page) {
        // The page > 0 check leaves the first fetch to the initial effect. Calls made while a load
        // is running are dropped by loadNext's own guard.
        if (nearEnd && page > 0) loadNext()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack)
            .padding(start = 48.dp, top = 28.dp, end = 48.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                title, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black,
            )
            Spacer(Modifier.width(12.dp))
            Text(
                if (mediaType == "tv") "SERIES" else if (mediaType == "movie") "MOVIES" else "TITLES",
                color = cyan, fontSize = 11.sp, fontWeight = FontWeight.Black,
                letterSpacing = 3.sp,
            )
            Spacer(Modifier.weight(1f))
            Text(
                "${items.size}${if (endReached) "" else "+"} titles",
                color = Color(0xFF64748B), fontSize = 13.sp, fontWeight = FontWeight.Bold,
            )
        }
        Spacer(Modifier.height(16.dp))

        // The centred spinner shows only while the first page is loading. Once items exist,
        // progress is shown by the row at the grid's end instead.
        if (items.isEmpty() && loading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = cyan)
            }
        } else if (items.isEmpty()) {
            // Reached once a load finishes with nothing usable, for example a failed first page,
            // which also sets endReached.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Nothing here right now.", color = textSecondary, fontSize = 15.sp)
            }
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(7),
                state = gridState,
                contentPadding = PaddingValues(bottom = 48.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Keys combine tmdbId and position.
                itemsIndexed(items, key = { idx, item -> "${item.tmdbId}-$idx" }) { _, item ->
                    // Remembered so the card's onClick stays stable across
                    // grid recompositions.
                    val openDetail = remember(nav, playlistId, item) {
                        { nav.navigate("clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}") }
                    }
                    CloudGridCard(item = item, onClick = openDetail)
                }
                // Full-width loading row at the end of the grid.
                if (loading) {
                    // The span must match the GridCells.Fixed(7) column count for the row to fill
                    // the width; change both together.
                    item(key = "grid-loading", span = { GridItemSpan(7) }) {
                        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.Start) {
                            CircularProgressIndicator(color = cyan)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun CloudGridCard(item: CloudApi.Item, onClick: () -> Unit) {
    // Drives both the cyan border and the brighter title colour.
    var focused by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .clickableWithEnter(onClick),
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(10.dp))
                .background(surfaceNavy)
                .border(if (focused) 3.dp else 0.dp, if (focused) cyan else Color.Transparent, RoundedCornerShape(10.dp)),
        ) {
            // A null poster leaves just the navy box; the grid screen filters those items out
            // before they get here.
            if (item.poster != null) {
                SubcomposeAsyncImage(
                    model = item.poster, contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    loading = { Box(Modifier.fillMaxSize().background(surfaceNavy)) },
                    error = { Box(Modifier.fillMaxSize().background(surfaceNavy)) },
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        Text(
            item.title, color = if (focused) Color.White else Color(0xFFCBD5E1),
            fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1,
        )
        // For example, year "2019" with rating 7.46 gives "2019 · ★ 7.5", and a blank year gives
        // "★ 7.5". With a blank year and a rating of 0 or less the text is empty and the line
        // below is skipped.
        val meta = buildString {
            if (item.year.isNotBlank()) append(item.year)
            if (item.rating > 0) {
                if (isNotEmpty()) append(" · ")
                append("★ " + String.format("%.1f", item.rating))
            }
        }
        if (meta.isNotBlank()) {
            Text(meta, color = Color(0xFF64748B), fontSize = 10.sp, maxLines = 1)
        }
    }
}
