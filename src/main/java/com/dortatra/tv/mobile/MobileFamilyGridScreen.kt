/*
 * Shows one rail of cloud items as a three-column grid that grows by pages. The item list, skip
 * cursor, loading flag and exhausted flag are remembered Compose state, and loadMore reads and
 * writes all four from a coroutine. Two effects start fetches: one requests the first page, and
 * the other fires whenever the last visible cell comes within 12 of the list end. The header count
 * and the grid area both read this state. Tapping a card navigates to a detail route built from
 * playlistId, media type and tmdbId.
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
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

// Full-page paginated grid for one Family rail. Loads the rail one page at a
// time and fetches the next page as the user scrolls near the bottom.
private val FamilyBlue = Color(0xFF3B82F6)

@Composable
fun MobileFamilyGridScreen(
    nav: NavController,
    playlistId: String,
    railId: String,
    title: String,
) {
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateListOf<CloudApi.Item>() }
    // Offset passed to familyRailPage; after each page it is replaced by the nextSkip the page
    // reports.
    var skipCursor by remember { mutableStateOf(0) }
    var loading by remember { mutableStateOf(false) }
    var exhausted by remember { mutableStateOf(false) }

    // Setting loading before launching makes any call during a running fetch return at once, so at
    // most one request is in flight; the flag clears only when the coroutine finishes.
    fun loadMore() {
        if (loading || exhausted) return
        loading = true
        scope.launch {
            // Any failure becomes an empty page whose nextSkip equals the current cursor. The
            // check below then marks the rail exhausted, so a failed fetch ends paging; if no
            // items had loaded yet, the empty message shows.
            val page = runCatching { CloudApi.familyRailPage(railId, skipCursor) }
                .getOrElse { CloudApi.AddonPage(emptyList(), skipCursor) }
            // seen.add returns false for a kind and tmdbId already present, so repeats are dropped
            // whether they come from earlier pages or from this page.
            val seen = items.mapTo(HashSet()) { it.mediaType to it.tmdbId }
            items += page.items.filter { seen.add(it.mediaType to it.tmdbId) }
            // Advancing skip is the loop guard.
            if (page.items.isEmpty() || page.nextSkip <= skipCursor) exhausted = true
            skipCursor = page.nextSkip
            loading = false
        }
    }
    // Runs once when the screen enters composition; the emptiness check avoids refetching when the
    // list already holds items.
    LaunchedEffect(Unit) { if (items.isEmpty()) loadMore() }

    val gridState = rememberLazyGridState()
    // derivedStateOf recomposes readers only when the boolean flips, not on every scroll frame.
    // Example: with 30 items and last visible index 18, 18 >= 30 - 12 is true. With an empty list
    // it is also true (0 >= -12), which is why the effect below also requires a non-empty list.
    val reachedEnd by remember {
        derivedStateOf {
            val lastVisible = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastVisible >= items.size - 12
        }
    }
    // items.size and the cursor are also keys, so if the list is still near the end after a page
    // lands, another page loads. The first load is left to the effect above.
    LaunchedEffect(reachedEnd, items.size, skipCursor) { if (reachedEnd && items.isNotEmpty()) loadMore() }

    Column(
        Modifier
            .fillMaxSize()
            .background(bgBlack)
            .statusBarsPadding(),
    ) {
        // ── Header ─────────────────────────────────────────────────────────
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Color(0x22FFFFFF))
                    .clickable { nav.popBackStack() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.White,
                )
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black, maxLines = 1)
                // The trailing "+" shows while more pages may still come, and it disappears once
                // the rail is exhausted.
                Text(
                    "FAMILY · ${items.size}${if (exhausted) "" else "+"} titles",
                    color = Color(0xFF64748B), fontSize = 10.sp, fontWeight = FontWeight.Bold,
                    letterSpacing = 1.5.sp,
                )
            }
        }

        // ── Grid ───────────────────────────────────────────────────────────
        when {
            // The spinner covers only the first page; later pages load while the existing grid
            // stays visible.
            items.isEmpty() && loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = FamilyBlue)
            }
            // Reached both for a rail that is truly empty and for a first fetch that failed, since
            // both end with no items and loading off.
            items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Nothing here right now.", color = textSecondary, fontSize = 14.sp)
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                state = gridState,
                contentPadding = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Appending the index keeps keys unique when two items share a tmdbId under
                // different media types, which the dedupe allows. Because items are only appended,
                // existing keys never change.
                itemsIndexed(items, key = { i, it -> "${it.tmdbId}-$i" }) { _, item ->
                    MobileCloudGridCard(item, onClick = {
                        nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
                    })
                }
                // While a page loads, an empty cell spanning all three columns adds one row at the
                // end of the grid.
                if (loading) {
                    item(key = "grid-loading", span = { GridItemSpan(3) }) {}
                }
            }
        }
    }
}
