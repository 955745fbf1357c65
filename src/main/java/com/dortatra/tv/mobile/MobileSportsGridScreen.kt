/*
 * Shows one sports rail as an endlessly scrolling three-column grid of event cards, under a header
 * with a back button and an event count. State lives in remembered Compose values: an item list, a
 * skip cursor, and loading and end flags, and only loadNext changes the list, cursor and end flag.
 * Two effects call loadNext: one for the first page, and one whenever the last visible cell comes
 * within twelve of the list's end. Tapping a card passes its item to the sports player remembered
 * for the playlist.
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
import com.dortatra.tv.ui.rememberSportsPlayer
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

/**
 * Sports "see-all" as a 3-column grid with infinite scroll. It pages
 * [CloudApi.sportsRailPage] and opens playback via [rememberSportsPlayer].
 *
 * One load pass at a time, with a dedup set keyed on `eventId` so that
 * overlapping pages collapse.
 */
@Composable
fun MobileSportsGridScreen(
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

    val player = rememberSportsPlayer(nav, playlistId, mobile = true)

    // Sets loading before launching, so a second call returns at once and passes never overlap.
    // The flag clears only after the page is merged.
    fun loadNext() {
        if (loading || endReached) return
        loading = true
        scope.launch {
            // A thrown error becomes an empty page whose nextSkip equals the current cursor. The
            // end check below treats that as the end of the rail, so paging stops after a failure.
            val page = runCatching {
                CloudApi.sportsRailPage(railId, skip = skipCursor)
            }.getOrElse { CloudApi.AddonPage(emptyList(), skipCursor) }
            val seen = items.map { it.eventId }.toHashSet()
            // seen.add returns false for ids already in the list or earlier in this page, so
            // repeats within one page are dropped too. For example, existing ids a and b with a
            // page a, c, c add only c.
            val fresh = page.items.filter { seen.add(it.eventId) }
            items.addAll(fresh)
            // Paging ends on an empty page or a cursor that does not advance, for example cursor
            // 40 with nextSkip 40 or 20. This keeps a repeated cursor from looping forever.
            if (page.items.isEmpty() || page.nextSkip <= skipCursor) endReached = true
            skipCursor = page.nextSkip
            loading = false
        }
    }

    // Skips the fetch when the list already holds items.
    LaunchedEffect(Unit) { if (items.isEmpty()) loadNext() }
    val nearEnd by remember {
        derivedStateOf {
            // True when the last visible index is within twelve of the end: with 30 items, index
            // 18 gives 18 >= 18. With no visible cells the index falls to 0, and an empty list
            // gives 0 >= -12, so the result is always true then.
            val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()
            (last?.index ?: 0) >= items.size - 12
        }
    }
    // Keying on items.size and the cursor re-checks after each page, so a page too short to move
    // the viewport away from the end, or one of repeats only, triggers the next one.
    LaunchedEffect(nearEnd, items.size, skipCursor) {
        // The non-empty check ignores that always-true empty case and leaves the first page to the
        // effect above.
        if (nearEnd && items.isNotEmpty()) loadNext()
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(bgBlack)
            .statusBarsPadding()
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Color(0x22FFFFFF))
                    .clickable { nav.popBackStack() },
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.ArrowBack, null,
                    Modifier.size(18.dp), tint = Color.White)
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text(title, color = Color.White,
                    fontSize = 18.sp, fontWeight = FontWeight.Black, maxLines = 1)
                Text(
                    "FAMILY · ${items.size}${if (endReached) "" else "+"} events",
                    color = Color(0xFF64748B), fontSize = 10.sp,
                    fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp
                )
            }
        }

        when {
            // The full-screen spinner shows only while the first page loads; later pages use the
            // footer cell inside the grid.
            items.isEmpty() && loading -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = sportsRed)
                }
            }
            // Reached when the first page came back empty or failed, since endReached is then true
            // and loading false.
            items.isEmpty() -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Nothing here right now.", color = textSecondary, fontSize = 14.sp)
                }
            }
            else -> {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    state = gridState,
                    contentPadding = PaddingValues(
                        start = 12.dp, top = 0.dp, end = 12.dp, bottom = 32.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    itemsIndexed(items,
                        key = { i, it -> "${it.eventId}-$i" }) { _, item ->
                        MobileCloudGridCard(item, { player.play(item) })
                    }
                    if (loading) {
                        // Spanning all three columns puts the spinner on its own row below the
                        // last cards.
                        item(key = "grid-loading", span = { GridItemSpan(3) }) {
                            Box(Modifier.fillMaxWidth().padding(16.dp),
                                contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(color = sportsRed)
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The sports screens' accent. */
private val sportsRed = Color(0xFFEF4444)
