/*
 * Shows a three-column grid of one rail's items, fetching pages from CloudApi.hallmarkRailPage and
 * appending them as the user scrolls. Remembered state holds the loaded items, the skip cursor, a
 * loading flag and an end flag, and loadNext is the only code that changes them. Two
 * LaunchedEffects call loadNext: once on first composition, and again whenever the last visible
 * cell comes within twelve items of the end. Tapping a card navigates to a detail route built from
 * playlistId, mediaType and tmdbId, while an empty list shows a spinner or a message instead of
 * the grid.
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
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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

/** Accent colour for the Hallmark screens. */
private val HallmarkGold = Color(0xFFD4AF37)

/**
 * "See All" grid for a single Hallmark addon rail, paged via
 * `CloudApi.hallmarkRailPage(railId, skip)`.
 */
@Composable
fun MobileHallmarkGridScreen(
    nav: NavController,
    playlistId: String,
    railId: String,
    title: String,
) {
    val scope = rememberCoroutineScope()
    val list = remember { mutableStateListOf<CloudApi.Item>() }
    // Offset passed to the next page request; it is replaced by each response's nextSkip.
    val skipCursor = remember { mutableStateOf(0) }
    // Set synchronously before the coroutine starts, so a second call in the same frame sees it
    // and returns.
    val loading = remember { mutableStateOf(false) }
    val endReached = remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()

    fun loadNext() {
        // Both effects can call this, so the guard keeps at most one request in flight and stops
        // all requests once the end flag is set.
        if (loading.value || endReached.value) return
        loading.value = true
        scope.launch {
            // A thrown request becomes an empty page that repeats the current cursor, so the check
            // below marks the end and no retry follows.
            val res = runCatching { CloudApi.hallmarkRailPage(railId, skipCursor.value) }
                .getOrElse { CloudApi.AddonPage(emptyList(), skipCursor.value) }
            // Keys are built fresh from the current list on every page, so the set never holds
            // keys from a discarded state.
            val seen = list.mapTo(HashSet()) { it.mediaType to it.tmdbId }
            // Items are deduplicated by kind and tmdbId against everything loaded so far. Repeats within
            // the same page are dropped too, because seen.add returns false for them.
            val fresh = res.items.filter { seen.add(it.mediaType to it.tmdbId) }
            list.addAll(fresh)
            // Paging stops on an empty page or a cursor that fails to advance; for example, cursor
            // 40 with nextSkip 40 or 20 ends it, while nextSkip 60 continues.
            if (res.items.isEmpty() || res.nextSkip <= skipCursor.value) endReached.value = true
            // This still runs when the end is reached, so the cursor ends at the last value the
            // server returned.
            skipCursor.value = res.nextSkip
            loading.value = false
        }
    }

    LaunchedEffect(Unit) {
        // The check avoids a second first-page request when the effect runs again while the list
        // already holds items.
        if (list.isEmpty()) loadNext()
    }

    val nearEnd = androidx.compose.runtime.remember {
        androidx.compose.runtime.derivedStateOf {
            val li = gridState.layoutInfo
            // With no visible items this falls back to index 0, which counts as near the end for
            // any list of 12 or fewer items.
            val last = li.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Reading list.size here makes the derived value update as pages arrive; for example,
            // with 30 items, a last visible index of 18 satisfies 18 >= 18.
            last >= list.size - 12
        }
    }
    // The effect is keyed on list.size and the cursor so that it runs again after a page lands,
    // even one of repeats only, while the user is still near the end.
    LaunchedEffect(nearEnd.value, list.size, skipCursor.value) {
        // The empty check leaves the first load to the effect above, since an empty list always
        // reads as near the end.
        if (nearEnd.value && list.isNotEmpty()) loadNext()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack)
            .statusBarsPadding(),
    ) {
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
                    .background(androidx.compose.ui.graphics.Color(0x22FFFFFF))
                    .clickable { nav.popBackStack() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Default.ArrowBack, null,
                    modifier = Modifier.size(18.dp),
                    tint = androidx.compose.ui.graphics.Color.White)
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text(title,
                    color = androidx.compose.ui.graphics.Color.White,
                    fontSize = 18.sp, fontWeight = FontWeight.Black, maxLines = 1)
                // A trailing plus is shown until paging has ended, so the count reads as a lower
                // bound while more may load.
                Text(
                    "FAMILY · ${list.size}${if (endReached.value) "" else "+"} titles",
                    color = androidx.compose.ui.graphics.Color(0xFF64748B),
                    fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp,
                )
            }
        }

        // The spinner fills the screen only for the first page, while later pages show the inline
        // loader inside the grid.
        if (list.isEmpty() && loading.value) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = HallmarkGold)
            }
        } else if (list.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Nothing here right now.",
                    color = textSecondary,
                    fontSize = 14.sp)
            }
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                state = gridState,
                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The index is part of the key because items are deduplicated by mediaType and
                // tmdbId together, so two items can share a tmdbId.
                itemsIndexed(list, key = { i, it -> "${it.tmdbId}-$i" }) { _, item ->
                    MobileCloudGridCard(item = item, onClick = {
                        nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
                    })
                }
                if (loading.value) {
                    // The span of 3 matches the fixed column count, so the loader fills a whole
                    // row below the last cards.
                    item(key = "grid-loading", span = { GridItemSpan(3) }) {
                        Box(
                            Modifier.fillMaxWidth().padding(16.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(color = HallmarkGold)
                        }
                    }
                }
            }
        }
    }
}
