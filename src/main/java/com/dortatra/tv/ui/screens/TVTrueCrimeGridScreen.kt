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

/** Wordmark red. */
private val TcRed = Color(0xFFE11D48)

/**
 * Full TV platform grid screen for a single True Crime rail.
 *
 * Loads the rail's content via [CloudApi.trueCrimeRailPage] and renders it
 * in a [LazyVerticalGrid]. Tapping a poster navigates to the cloud detail
 * route for that item.
 *
 * Lazy pagination: when the user scrolls into the last three rows,
 * the next page is fetched automatically.
 *
 * @param nav        Navigation controller used to open the detail screen.
 * @param playlistId The playlist id.
 * @param railId     The TC rail id.
 * @param title      The human-readable rail title for the header.
 */
@Composable
fun TVTrueCrimeGridScreen(
    nav: NavController,
    playlistId: String,
    railId: String,
    title: String,
) {
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateListOf<CloudApi.Item>() }
    var skipCursor by remember { mutableStateOf(0) }
    var loading by remember { mutableStateOf(false) }
    var endReached by remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()

    fun loadNext() {
        // The loading flag is set before launching, so repeated calls in the same frame start only
        // one fetch.
        if (loading || endReached) return
        loading = true
        scope.launch {
            // A thrown error becomes an empty page at the current cursor instead of propagating
            // out of the coroutine.
            val page = runCatching { CloudApi.trueCrimeRailPage(railId, skipCursor) }
                .getOrElse { CloudApi.AddonPage(emptyList(), skipCursor) }
            // Dedupe — pagination can repeat items at the boundary.
            val seen = items.mapTo(HashSet()) { it.mediaType to it.tmdbId }
            // HashSet.add returns false for ids already seen, which drops duplicates against
            // loaded items and within the same page.
            val fresh = page.items.filter { seen.add(it.mediaType to it.tmdbId) }
            items.addAll(fresh)
            // Pagination ends on an empty page or when nextSkip fails to advance past the cursor,
            // so a repeating cursor cannot loop forever. A failed request also ends it, because
            // the fallback page is empty; it is not retried.
            if (page.items.isEmpty() || page.nextSkip <= skipCursor) endReached = true
            skipCursor = page.nextSkip
            loading = false
        }
    }

    // Initial load.
    LaunchedEffect(Unit) { if (items.isEmpty()) loadNext() }

    // Near-end detection: when the last visible index is ≥ total items − 21
    // (7 columns × 3 rows), load more.
    val nearEnd by remember {
        derivedStateOf {
            // Nothing is visible before the first layout, so this counts as index 0.
            val lastVisible = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // With 100 items, index 79 triggers a load (79 ≥ 100 − 21). With fewer than 21 items
            // this is always true.
            lastVisible >= items.size - 21
        }
    }
    // Keyed on items.size and the cursor so that, if the grid is still near the end after a page
    // lands, the next page is requested too. The empty check leaves the first page to the initial
    // load.
    LaunchedEffect(nearEnd, items.size, skipCursor) { if (nearEnd && items.isNotEmpty()) loadNext() }

    Column(
        Modifier
            .fillMaxSize()
            .background(BgBlack)
            .padding(start = 48.dp, top = 28.dp, end = 48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // ── Header ────────────────────────────────────────────────────────────
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                title,
                color = Color.White,
                fontSize = 28.sp,
                fontWeight = FontWeight.Black,
            )
            Spacer(Modifier.width(12.dp))
            // "TRUE CRIME" wordmark.
            Text(
                "TRUE CRIME",
                color = TcRed,
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 3.sp,
            )
            Spacer(Modifier.weight(1f))
            // The "+" shows while more pages may still arrive.
            Text(
                "${items.size}${if (endReached) "" else "+"} titles",
                color = Color(0xFF64748B),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        Spacer(Modifier.height(16.dp))

        // ── Content ───────────────────────────────────────────────────────────
        if (items.isEmpty() && loading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = TcRed)
            }
        } else if (items.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "Nothing here right now.",
                    color = textSecondary,
                    fontSize = 15.sp,
                )
            }
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(7),
                state = gridState,
                contentPadding = PaddingValues(bottom = 48.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                itemsIndexed(items, key = { i, item -> "${item.tmdbId}-$i" }) { _, item ->
                    CloudGridCard(item) {
                        nav.navigate("clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
                    }
                }

                // Sentinel spans the full width so it doesn't steal a grid cell.
                if (loading) {
                    item(
                        key = "grid-loading",
                        span = { androidx.compose.foundation.lazy.grid.GridItemSpan(7) },
                    ) {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .padding(vertical = 24.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(color = TcRed)
                        }
                    }
                }
            }
        }
    }
}
