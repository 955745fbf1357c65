/*
 * Shows one Food & Travel rail as a seven-column grid that fills page by page from CloudApi as the
 * user scrolls, and opens a detail route when a card is clicked. loadNext, the two LaunchedEffects
 * and the layout all share the remembered state: the item list, the skip cursor, and the loading
 * and end flags. loadNext appends each page with duplicates removed and advances the cursor. The
 * derived nearEnd flag watches the grid's visible items and requests more when needed. The header
 * count and the spinner, empty and grid branches are all read from this same state.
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
import com.dortatra.tv.ui.theme.bgBlack
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.textSecondary

/** Amber accent for the Food & Travel category. */
private val FtAmber = Color(0xFFF59E0B)

/**
 * TV "See all" grid for a Food & Travel rail, filled page by page from
 * [CloudApi.foodTravelRailPage]. The next page is requested once the last
 * visible item gets within 3 rows (21 items) of the end of the loaded list.
 */
@Composable
fun TVFoodTravelGridScreen(
    nav: NavController,
    playlistId: String,
    railId: String,
    title: String,
) {
    // Incremental loading.
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateListOf<CloudApi.Item>() }
    // Offset sent with each page request; it is replaced by the page's nextSkip after every load.
    var skipCursor by remember { mutableStateOf(0) }
    var loading by remember { mutableStateOf(false) }
    var endReached by remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()

    /** Pull the next page. Sets [loading] before launching so rapid
     *  recompositions can't double-fire; items already shown are dropped. */
    fun loadNext() {
        if (loading || endReached) return
        loading = true
        scope.launch {
            // On failure this falls back to an empty page at the current cursor, so the end check
            // below sets endReached and loading stops for good.
            val page = runCatching { CloudApi.foodTravelRailPage(railId, skipCursor) }
                .getOrElse { CloudApi.AddonPage(emptyList(), skipCursor) }
            // Duplicates are keyed on the mediaType and tmdbId pair; seen.add returns false for a
            // repeat, which also drops repeats within the incoming page itself.
            val seen = items.mapTo(HashSet()) { it.mediaType to it.tmdbId }
            items.addAll(page.items.filter { seen.add(it.mediaType to it.tmdbId) })
            // An empty page, or a cursor that doesn't advance, marks the end.
            if (page.items.isEmpty() || page.nextSkip <= skipCursor) {
                endReached = true
            }
            skipCursor = page.nextSkip
            loading = false
        }
    }

    // Makes the first request; the guard stops it from refetching when the list is already filled.
    LaunchedEffect(Unit) {
        if (items.isEmpty()) loadNext()
    }
    val nearEnd by remember {
        derivedStateOf {
            // With nothing laid out yet, this falls back to index 0.
            val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // The margin of 21 is three rows of seven. With 60 items and last visible index 39, 39
            // >= 39 triggers a load. Below 21 items the threshold is negative, so the flag is
            // always true.
            last >= items.size - 21
        }
    }
    // Keying on items.size and the cursor re-checks after each page lands, so a page too short to
    // fill the screen pulls the next without any scrolling.
    LaunchedEffect(nearEnd, items.size, skipCursor) {
        // The empty check leaves the first load to the effect above.
        if (nearEnd && items.isNotEmpty()) {
            loadNext()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack)
            .padding(start = 48.dp, top = 28.dp, end = 48.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header: title, category tag and item count.
        Row(Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            Text(title, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text("FOOD & TRAVEL", color = FtAmber, fontSize = 11.sp,
                fontWeight = FontWeight.Black, letterSpacing = 3.sp)
            Spacer(Modifier.weight(1f))
            Text(
                "${items.size}${if (endReached) "" else "+"} titles",
                color = Color(0xFF64748B), fontSize = 13.sp, fontWeight = FontWeight.Bold,
            )
        }
        Spacer(Modifier.height(16.dp))

        when {
            // The order of these branches matters: the centred spinner appears only while the
            // first page loads, and the empty message appears only once loading has stopped with
            // nothing added.
            items.isEmpty() && loading -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = FtAmber)
                }
            }
            items.isEmpty() -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Nothing here right now.", color = textSecondary, fontSize = 15.sp)
                }
            }
            else -> {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(7),
                    state = gridState,
                    contentPadding = PaddingValues(bottom = 48.dp),
                    verticalArrangement = Arrangement.spacedBy(18.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    itemsIndexed(
                        items,
                        key = { idx, it -> "${it.tmdbId}-$idx" },
                    ) { _, item ->
                        CloudGridCard(item) {
                            nav.navigate("clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
                        }
                    }
                    if (loading) {
                        // A full-width spinner row at the bottom of the grid while a later page is
                        // loading.
                        item(key = "grid-loading", span = { GridItemSpan(7) }) {
                            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(color = FtAmber)
                            }
                        }
                    }
                }
            }
        }
    }
}
