/*
 * Shows one reality rail as a three-column grid and loads more pages as the user scrolls. The
 * composable keeps the loaded items, a skip cursor, a loading flag and an end flag in remembered
 * state. One effect loads the first page, and a second effect asks for more when a derived
 * near-end flag is set. Both go through loadNext, which fetches one page on the screen's coroutine
 * scope, appends the items not yet shown, and then moves the cursor forward or marks the end.
 * Tapping a card opens a detail route built from the playlist id, media type and tmdbId.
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
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

/**
 * Full grid of a reality rail: a 3-column phone grid that pages through
 * [CloudApi.realityRailPage] until the rail runs out.
 */

private val RealityPink = Color(0xFFEC4899)

@Composable
fun MobileRealityGridScreen(nav: NavController, playlistId: String, railId: String, title: String) {
    val scope = rememberCoroutineScope()

    val items = remember { mutableStateListOf<CloudApi.Item>() }
    // Offset passed to realityRailPage for the next request; only loadNext moves it, setting it to
    // each page's nextSkip.
    val skipCursor = remember { mutableStateOf(0) }
    val loading = remember { mutableStateOf(false) }
    val endReached = remember { mutableStateOf(false) }

    val gridState = rememberLazyGridState()

    // The empty check skips the first request if items are already there; later pages come from
    // the near-end effect, which needs at least one item.
    LaunchedEffect(Unit) {
        if (items.isEmpty()) loadNext(scope, loading, endReached, items, railId, skipCursor)
    }

    // Prefetch: load the next page ~12 items before the visible end.
    val nearEnd by remember {
        derivedStateOf {
            // With no visible items this falls back to index 0, so a list of 12 or fewer items
            // always counts as near the end. With 30 items, a last visible index of 18 meets 18 >=
            // 30 - 12.
            val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last >= items.size - 12
        }
    }
    // Keying on items.size and the cursor re-runs the check after each page lands, so loading
    // continues while the grid is still near its end.
    LaunchedEffect(nearEnd, items.size, skipCursor.value) {
        if (nearEnd && items.isNotEmpty()) {
            loadNext(scope, loading, endReached, items, railId, skipCursor)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack)
            .statusBarsPadding(),
    ) {
        // Title bar with back + subtitle.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Color(0x22FFFFFF))
                    .clickable { nav.popBackStack() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Default.ArrowBack, contentDescription = null,
                     modifier = Modifier.size(18.dp), tint = Color.White)
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text(title,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black,
                    maxLines = 1)
                // The plus sign shows while more pages may follow: 24 items with the end not
                // reached reads "REALITY · 24+ titles", and after the end it reads "24 titles".
                Text(
                    text = "REALITY · ${items.size}${if (endReached.value) "" else "+"} titles",
                    color = Color(0xFF64748B),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.5.sp,
                )
            }
        }

        when {
            // The full-screen spinner is only for the first load; once items exist, the grid shows
            // and later loads appear in the footer spinner below.
            items.isEmpty() && loading.value -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(color = RealityPink) }

            items.isEmpty() -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Text("Nothing here right now.",
                    color = textSecondary,
                    fontSize = 14.sp)
            }

            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                state = gridState,
                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Items are de-duplicated on the mediaType and tmdbId pair, so two items can share
                // a tmdbId under different media types; the index suffix keeps their keys
                // distinct.
                items(items.size, key = { i -> "${items[i].tmdbId}-$i" }) { idx ->
                    val item = items[idx]
                    // Keying on nav, playlistId and item keeps the same lambda across
                    // recompositions until one of them changes.
                    val onClick = remember(nav, playlistId, item) {
                        { nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}") }
                    }
                    MobileCloudGridCard(item = item, onClick = onClick)
                }
                if (loading.value) {
                    // Spanning all 3 columns puts the spinner on its own row under the last cards.
                    item(span = { GridItemSpan(3) }, key = "grid-loading") {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center,
                        ) { CircularProgressIndicator(color = RealityPink) }
                    }
                }
            }
        }
    }
}

/**
 * Starts at most one page request at a time and returns at once; the results land later through
 * the snapshot state it is given.
 */
private fun loadNext(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    endReached: MutableState<Boolean>,
    items: SnapshotStateList<CloudApi.Item>,
    railId: String,
    skipCursor: MutableState<Int>,
) {
    // Both effects can call this, so the flag, set before the launch, makes a second call return
    // while a request is in flight; once the end is reached, no further requests are made.
    if (loading.value || endReached.value) return
    loading.value = true
    scope.launch {
        // A failed request becomes an empty page whose nextSkip equals the current cursor, so it
        // counts as the end of the rail.
        val page = runCatching { CloudApi.realityRailPage(railId, skipCursor.value) }
            .getOrElse { CloudApi.AddonPage(emptyList(), skipCursor.value) }
        val seen = items.mapTo(HashSet()) { it.mediaType to it.tmdbId }
        // The seen set drops items already shown and repeats within the same page, because add
        // returns false for a kind and tmdbId already present.
        items.addAll(page.items.filter { seen.add(it.mediaType to it.tmdbId) })
        // The end is set when a page is empty or when nextSkip does not move past the cursor. For
        // example, a cursor of 40 with nextSkip 40 stops paging, while nextSkip 60 keeps it going.
        if (page.items.isEmpty() || page.nextSkip <= skipCursor.value) endReached.value = true
        skipCursor.value = page.nextSkip
        // Clearing the flag last, after items and cursor change, lets the keyed effect run again
        // and load the next page if the grid is still near its end.
        loading.value = false
    }
}
