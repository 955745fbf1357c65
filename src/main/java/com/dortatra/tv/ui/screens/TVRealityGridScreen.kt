/*
 * Shows every title of one Reality rail as a seven-column poster grid and fetches more pages from
 * CloudApi as the user scrolls. A first-entry effect loads page one. A derived nearEnd flag,
 * watched by a second effect, calls loadNext for each following page. loadNext shares the items
 * list and the skip, loading and endReached state with the header count and the grid, and it drops
 * duplicate titles as each page arrives.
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

/**
 * Pink accent used by both the REALITY badge and the first-page spinner.
 */
private val RealityPink = Color(0xFFEC4899)

/** "See all" grid for a Reality rail, paged by a skip cursor. Reuses CloudGridCard
 *  (same poster cards as the category grid) and drops titles already shown. */
@Composable
fun TVRealityGridScreen(nav: NavController, playlistId: String, railId: String, title: String) {
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateListOf<CloudApi.Item>() }
    var skip by remember { mutableStateOf(0) }
    var loading by remember { mutableStateOf(false) }
    var endReached by remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()

    // Cursor+sentinel pattern — fetch one more page once the user scrolls within
    // 3 rows of the bottom, until a page comes back empty or the cursor stops advancing.
    fun loadNext() {
        // Both effects can call this in the same frame, so the loading flag keeps only one request
        // in flight at a time.
        if (loading || endReached) return
        loading = true
        scope.launch {
            val page = runCatching { CloudApi.realityRailPage(railId, skip) }
                .getOrElse { CloudApi.AddonPage(emptyList(), skip) }
            val seen = items.map { it.mediaType to it.tmdbId }.toHashSet()
            // HashSet.add returns false for a pair already present, so a page drops titles already
            // in the grid and also repeats within itself.
            val fresh = page.items.filter { seen.add(it.mediaType to it.tmdbId) }
            items.addAll(fresh)
            // The page is empty or nextSkip did not advance, for example skip 40 with nextSkip 40,
            // so asking again would return the same page forever.
            if (page.items.isEmpty() || page.nextSkip <= skip) endReached = true
            skip = page.nextSkip
            loading = false
        }
    }

    // Runs once on entry, and only if nothing is loaded yet, so it fetches page one.
    LaunchedEffect(Unit) { if (items.isEmpty()) loadNext() }
    val nearEnd by remember {
        derivedStateOf {
            // With nothing laid out, the index defaults to 0, which counts as near the end of a
            // short list.
            val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // 21 is 3 rows of 7 columns. With 40 items the flag turns true once index 19 is
            // visible.
            last >= items.size - 21
        }
    }
    // Keying on items.size and skip re-runs the check after each page lands, even when nearEnd
    // stays true. That way a short page keeps fetching until the grid reaches past the sentinel.
    LaunchedEffect(nearEnd, items.size, skip) {
        // Requires items, so page one comes only from the entry effect and this one handles only
        // later pages.
        if (nearEnd && items.isNotEmpty()) loadNext()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack)
            .padding(start = 48.dp, top = 28.dp, end = 48.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text(
                "REALITY", color = RealityPink, fontSize = 11.sp, fontWeight = FontWeight.Black,
                letterSpacing = 3.sp,
            )
            Spacer(Modifier.weight(1f))
            // The "+" stays while more pages may follow. It disappears once paging has ended.
            Text(
                "${items.size}${if (endReached) "" else "+"} titles",
                color = Color(0xFF64748B), fontSize = 13.sp, fontWeight = FontWeight.Bold,
            )
        }
        Spacer(Modifier.height(16.dp))

        // The spinner covers only the first load. Later loads keep the grid on screen.
        if (items.isEmpty() && loading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = RealityPink)
            }
        } else if (items.isEmpty()) {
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
                // Adding the index keeps keys unique even if two kept items share a tmdbId under
                // different media types.
                itemsIndexed(items, key = { idx, it -> "${it.tmdbId}-$idx" }) { _, item ->
                    CloudGridCard(item) {
                        nav.navigate("clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
                    }
                }
                if (loading) {
                    // An empty slot spanning all 7 columns, added to the end of the grid only
                    // while a page is loading.
                    item(key = "grid-loading", span = { GridItemSpan(7) }) {}
                }
            }
        }
    }
}
