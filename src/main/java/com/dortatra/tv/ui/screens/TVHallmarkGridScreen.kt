/*
 * Shows a paged seven-column grid of one rail's titles from CloudApi.hallmarkRailPage, under a
 * header with the title, a gold label and a running count. loadNext requests the page at the
 * current skip offset in the screen's coroutine scope. It appends only titles whose mediaType and
 * tmdbId pair is not yet shown, then moves skip to the page's nextSkip. The loading and endReached
 * flags block a second request while one is pending, and stop paging once the list has ended. One
 * effect fetches the first page, and a derived nearEnd flag fetches later ones as the grid
 * scrolls.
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
import com.dortatra.tv.ui.theme.BgBlack
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.textSecondary

private val HallmarkGold = Color(0xFFD4AF37)

// ─────────────────────────────────────────────────────────────────────────────
// Hallmark grid screen.
//
// A 7-column grid of titles from a Hallmark rail. Pages lazily as it nears the
// end. Selecting a card opens the cloud detail screen for that title.
// ─────────────────────────────────────────────────────────────────────────────
@Composable
fun TVHallmarkGridScreen(
    nav: NavController,
    playlistId: String,
    railId: String,
    title: String,
) {
    val scope = rememberCoroutineScope()
    // Held in a snapshot state list so each append recomposes both the header count and the grid.
    val items = remember { mutableStateListOf<CloudApi.Item>() }
    // Offset sent with the next request; it is replaced by the server's nextSkip after every
    // response rather than counted locally.
    var skip by remember { mutableStateOf(0) }
    var loading by remember { mutableStateOf(false) }
    var endReached by remember { mutableStateOf(false) }

    fun loadNext() {
        // Guard so only one page request runs at a time, and none after the list has ended.
        if (loading || endReached) return
        loading = true
        scope.launch {
            // A failed request becomes an empty page whose nextSkip equals the current skip, which
            // the end check below treats as the end, so an error stops paging instead of retrying.
            val page = runCatching { CloudApi.hallmarkRailPage(railId, skip) }
                .getOrDefault(CloudApi.AddonPage(emptyList(), skip))
            // seen.add returns false for a pair already present, so the filter drops repeats of
            // shown items and repeats within this page: with (movie,5) shown, a page of
            // (movie,5),(tv,5),(tv,5) appends only one (tv,5).
            val seen = items.map { it.mediaType to it.tmdbId }.toHashSet()
            val fresh = page.items.filter { seen.add(it.mediaType to it.tmdbId) }
            items.addAll(fresh)
            // Ends on an empty page or an offset that does not move forward, e.g. skip 40 and
            // nextSkip 40; a page of only duplicates still continues if nextSkip advances.
            if (page.items.isEmpty() || page.nextSkip <= skip) endReached = true
            skip = page.nextSkip
            loading = false
        }
    }

    // The isEmpty check skips the fetch when items already hold titles.
    LaunchedEffect(Unit) { if (items.isEmpty()) loadNext() }

    val gridState = rememberLazyGridState()
    val nearEnd by remember {
        derivedStateOf {
            // With nothing laid out yet the index falls back to 0.
            val lastVisible = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val total = items.size
            // True once the last visible card is within 21 items, three rows of 7, of the end:
            // with 70 items, index 49 meets 49 >= 49.
            lastVisible >= total - 21
        }
    }
    // Keying on the size and the offset re-checks after each page lands, so paging continues
    // while the user is still near the end. The first load is left to the effect above.
    LaunchedEffect(nearEnd, items.size, skip) { if (nearEnd && items.isNotEmpty()) loadNext() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BgBlack)
            .padding(start = 48.dp, top = 28.dp, end = 48.dp),
    ) {
        // Top bar with title + count
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                color = Color.White,
                fontSize = 28.sp,
                fontWeight = FontWeight.Black,
            )
            Spacer(Modifier.width(12.dp))
            Text(
                text = "HALLMARK",
                color = HallmarkGold,
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 3.sp,
            )
            Spacer(Modifier.weight(1f))
            // Adds a plus sign until the end is reached, e.g. "42+ titles".
            Text(
                text = "${items.size}${if (endReached) "" else "+"} titles",
                color = Color(0xFF64748B),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Spacer(Modifier.height(16.dp))

        // The full-screen spinner is shown only for the first page; later loads show the footer
        // row inside the grid instead.
        if (items.isEmpty() && loading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = HallmarkGold)
            }
            return@Column
        }
        // Reached when no load is running and nothing was added, which includes a failed or empty
        // first page.
        if (items.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    text = "Nothing here right now.",
                    color = textSecondary,
                    fontSize = 15.sp,
                )
            }
            return@Column
        }

        // Shares gridState with nearEnd, so the layout info read there comes from this grid's
        // scrolling.
        LazyVerticalGrid(
            columns = GridCells.Fixed(7),
            state = gridState,
            contentPadding = PaddingValues(bottom = 48.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Suffix the position so repeated ids still get unique keys.
            itemsIndexed(items, key = { i, it -> "${it.tmdbId}-$i" }) { _, item ->
                CloudGridCard(
                    item = item,
                    onClick = {
                        nav.navigate("clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
                    },
                )
            }
            // The footer spans all 7 columns so the spinner sits on its own row below the last
            // cards, under a fixed key distinct from the card keys.
            if (loading) {
                item(
                    key = "grid-loading",
                    span = { GridItemSpan(7) },
                ) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(color = HallmarkGold)
                    }
                }
            }
        }
    }
}
