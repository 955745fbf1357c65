/*
 * Shows one rail's items in a three-column grid, fetching pages from CloudApi.foodTravelRailPage
 * by a skip cursor and appending them to a snapshot list as the user scrolls. loadNext refuses to
 * start while a fetch is in flight or after the end is reached. A one-time effect makes the first
 * request, and a second effect makes later requests when the last visible cell nears the end of
 * the list. The header count, the spinners, the empty message and the grid all read the same
 * items, loading and endReached state, so they recompose as each page lands.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

/**
 * Used by both the full-screen spinner and the grid's footer spinner.
 */
private val FtAmber = Color(0xFFF59E0B)

/**
 * Full paginated grid for one Food & Travel rail. Shows 3 columns and
 * loads more items as the user scrolls.
 */
@Composable
fun MobileFoodTravelGridScreen(
    nav: NavController,
    playlistId: String,
    railId: String,
    title: String,
) {
    val scope = rememberCoroutineScope()
    // Only ever appended to, so the index of an existing item never changes.
    val items = remember { mutableStateListOf<CloudApi.Item>() }
    // Offset sent with the next request; after each load it is replaced by the page's nextSkip.
    var skipCursor by remember { mutableStateOf(0) }
    var loading by remember { mutableStateOf(false) }
    // Once true, loadNext does nothing for the life of this screen, and the header drops its "+".
    var endReached by remember { mutableStateOf(false) }

    val gridState = rememberLazyGridState()

    // Clears a page's duplicates against what is shown, appends the rest, then moves the cursor.
    fun loadNext() {
        if (!loading && !endReached) {
            // Set before the coroutine starts, so a second call in the same frame sees it and
            // returns early.
            loading = true
            scope.launch {
                // On any exception the page is empty and keeps the current cursor, so the check
                // below marks the end.
                val page = runCatching { CloudApi.foodTravelRailPage(railId, skipCursor) }
                    .getOrDefault(CloudApi.AddonPage(emptyList(), skipCursor))
                // Skip items that are already shown
                val seen = items.mapTo(HashSet()) { it.mediaType to it.tmdbId }
                // seen.add returns false for a kind and tmdbId already on screen or earlier in this
                // page, so each title is added at most once.
                items.addAll(page.items.filter { seen.add(it.mediaType to it.tmdbId) })
                // For example, with the cursor at 40, a nextSkip of 40 ends paging and a nextSkip
                // of 60 keeps it open. A page whose items were all duplicates still moves the
                // cursor and does not end paging.
                if (page.items.isEmpty() || page.nextSkip <= skipCursor) endReached = true
                skipCursor = page.nextSkip
                loading = false
            }
        }
    }

    // Runs once per composition entry. The empty check stops a refetch when the list already holds
    // items.
    LaunchedEffect(Unit) {
        if (items.isEmpty()) {
            loadNext()
        }
    }

    // True when the last visible cell is within 12 of the end. With 30 items, a last visible index
    // of 18 gives 18 >= 18, so this is true. With no items, last is 0 and 0 >= -12, so it is also
    // true.
    val nearEnd by remember {
        derivedStateOf {
            val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last >= items.size - 12
        }
    }

    // Keyed on items.size and the cursor too, so if a new page still leaves the user near the end,
    // another load fires even though nearEnd stays true.
    LaunchedEffect(nearEnd, items.size, skipCursor) {
        // The empty guard leaves the very first request to the one-time effect above.
        if (nearEnd && items.isNotEmpty()) {
            loadNext()
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(bgBlack)
            .statusBarsPadding()
    ) {
        // Header
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Circular back button that pops this screen off the navigation stack.
            Box(
                Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Color(0x22FFFFFF))
                    .clickable { nav.popBackStack() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Default.ArrowBack, null,
                    tint = Color.White,
                    modifier = Modifier.size(18.dp),
                )
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text(
                    title,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black,
                    maxLines = 1,
                )
                // The "+" means more pages may still arrive.
                Text(
                    "FOOD & TRAVEL · ${items.size}${if (endReached) "" else "+"} titles",
                    color = Color(0xFF64748B),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.5.sp,
                )
            }
        }

        // The spinner fills the screen only while the first page is in flight. The message below
        // shows only when loading has ended with nothing to show.
        if (items.isEmpty() && loading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = FtAmber)
            }
        } else if (items.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "Nothing here right now.",
                    color = textSecondary,
                    fontSize = 14.sp,
                )
            }
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                state = gridState,
                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Because items are only appended, combining tmdbId with the index gives each cell
                // a key that stays stable.
                itemsIndexed(
                    items,
                    key = { i, it -> "${it.tmdbId}-$i" },
                ) { _, item ->
                    MobileCloudGridCard(
                        item = item,
                        onClick = {
                            nav.navigate(
                                "mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}"
                            )
                        },
                    )
                }
                if (loading) {
                    // Spans all three columns, so the footer spinner sits on its own row below the
                    // last cells.
                    item(span = { GridItemSpan(3) }, key = "grid-loading") {
                        Box(
                            Modifier.fillMaxWidth().height(64.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(color = FtAmber, modifier = Modifier.size(22.dp))
                        }
                    }
                }
            }
        }
    }
}
