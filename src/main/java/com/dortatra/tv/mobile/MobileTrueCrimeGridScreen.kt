/*
 * Shows a paged, infinitely scrolling three-column grid of true crime titles for one rail, fetched
 * from CloudApi.trueCrimeRailPage with a skip cursor. The local loadNext function owns all paging
 * state: the loading flag blocks overlapping fetches, only items with a new media type and tmdbId
 * pair are appended, and endReached is set once a page is empty or the cursor stops advancing. One
 * effect loads the first page. A second effect calls loadNext whenever the last visible cell is
 * within twelve items of the list's end. Tapping a card opens a detail route built from the
 * playlist id, media type and tmdbId.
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
 * Accent colour shared by the first-load spinner and the footer spinner.
 */
private val TcRed = Color(0xFFE11D48)

@Composable
fun MobileTrueCrimeGridScreen(
    nav: NavController,
    playlistId: String,
    railId: String,
    title: String,
) {
    val scope = rememberCoroutineScope()
    val list = remember { mutableStateListOf<CloudApi.Item>() }
    // Offset sent with the next request; it is replaced by the server's nextSkip after each page
    // and never incremented locally.
    var skipCursor by remember { mutableStateOf(0) }
    var loading by remember { mutableStateOf(false) }
    var endReached by remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()

    fun loadNext() {
        // loading is set before the coroutine starts, so a second call made while a fetch is in
        // flight returns at once.
        if (loading || endReached) return
        loading = true
        scope.launch {
            // A thrown error becomes an empty page with the cursor unchanged, which then sets
            // endReached, so one failed request ends paging for this screen.
            val page = runCatching { CloudApi.trueCrimeRailPage(railId, skipCursor) }
                .getOrElse { CloudApi.AddonPage(emptyList(), skipCursor) }
            // Client-side dedupe by kind and tmdbId.
            val seen = list.mapTo(HashSet()) { it.mediaType to it.tmdbId }
            // HashSet.add returns false for pairs already present, so repeats inside the same page
            // are also dropped and the first occurrence is kept.
            val fresh = page.items.filter { seen.add(it.mediaType to it.tmdbId) }
            list.addAll(fresh)
            // Stop if the page came back empty or the cursor stopped advancing.
            if (page.items.isEmpty() || page.nextSkip <= skipCursor) endReached = true
            skipCursor = page.nextSkip
            loading = false
        }
    }

    // Only the first page is loaded here; later pages come from the near-end effect below.
    LaunchedEffect(Unit) { if (list.isEmpty()) loadNext() }

    // Infinite scroll — fetch the next page when near the end.
    val nearEnd by remember {
        derivedStateOf {
            // If no cells are visible, the index falls back to 0.
            val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Example: with 30 items and cell 18 as the last visible one, 18 >= 30 - 12 is true.
            // With an empty list this is also true, so the effect below also checks that the list
            // is not empty.
            last >= list.size - 12
        }
    }
    // Keying on the size and the cursor re-runs this after each page, so if the grid is still near
    // the end, the next page loads without more scrolling.
    LaunchedEffect(nearEnd, list.size, skipCursor) { if (nearEnd && list.isNotEmpty()) loadNext() }

    Column(
        Modifier.fillMaxSize().background(bgBlack).statusBarsPadding(),
    ) {
        // Header: back + title.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(36.dp).clip(CircleShape)
                    .background(Color(0x22FFFFFF))
                    .clickable { nav.popBackStack() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.ArrowBack, null, Modifier.size(18.dp), tint = Color.White)
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text(
                    title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black,
                    maxLines = 1,
                )
                // The plus sign shows while more pages may exist; 45 items loaded before the end
                // gives "45+".
                Text(
                    "TRUE CRIME · ${list.size}${if (endReached) "" else "+"} titles",
                    color = Color(0xFF64748B), fontSize = 10.sp, fontWeight = FontWeight.Bold,
                    letterSpacing = 1.5.sp,
                )
            }
        }

        when {
            // The full-screen spinner appears only while the list is empty. An empty list that is
            // no longer loading, including after a failed first fetch, shows the message instead.
            list.isEmpty() && loading -> Box(
                Modifier.fillMaxSize(), contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(color = TcRed) }

            list.isEmpty() -> Box(
                Modifier.fillMaxSize(), contentAlignment = Alignment.Center,
            ) { Text("Nothing here right now.", color = textSecondary, fontSize = 14.sp) }

            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                state = gridState,
                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Dedupe uses media type and tmdbId, so two entries can share a tmdbId. Adding the
                // index keeps the grid keys unique.
                itemsIndexed(list, key = { i, it -> "${it.tmdbId}-$i" }) { _, item ->
                    MobileCloudGridCard(item) {
                        // The route carries the playlist id through, so the detail screen gets the
                        // same playlist context.
                        nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
                    }
                }
                // While a later page loads, a footer row spanning all three columns shows a
                // spinner below the items.
                if (loading) {
                    item(
                        key = "grid-loading",
                        span = { GridItemSpan(3) },
                    ) {
                        Box(
                            Modifier.fillMaxWidth().padding(14.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(strokeWidth = 2.dp, color = TcRed)
                        }
                    }
                }
            }
        }
    }
}
