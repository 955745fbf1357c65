/*
 * Shows one sports rail's events as a paged grid. The grid is filled from CloudApi.sportsRailPage
 * using a skip cursor. loadNext is the only code that fetches, and it adds only event ids the list
 * lacks. The first-launch effect requests the first page. After that, a derived nearEnd flag and
 * an effect keyed on list size and cursor keep requesting pages while the last visible card is
 * near the end, until a page ends paging. Selecting a card passes its item to the sports player.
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
import androidx.compose.foundation.layout.size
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.rememberSportsPlayer
import com.dortatra.tv.ui.theme.bgBlack
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.textSecondary

// Full-screen 7-column grid for a sports rail, with a "REPLAYS" label and
// event count header. Infinite scroll — paged via sportsRailPage(skip) as
// the user nears the bottom.
@Composable
fun TVSportsGridScreen(
    nav: NavController,
    playlistId: String,
    railId: String,
    title: String,
) {
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateListOf<CloudApi.Item>() }
    // Offset sent to sportsRailPage; after each load it becomes the returned page's nextSkip.
    var skipCursor by remember { mutableStateOf(0) }
    var loading by remember { mutableStateOf(false) }
    var endReached by remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()

    val player = rememberSportsPlayer(
        nav = nav,
        playlistId = playlistId,
        mobile = false,
    )

    fun loadNext() {
        // loading is set before the coroutine starts, so repeated triggers from both effects
        // cannot run a second request at the same time.
        if (loading || endReached) return
        loading = true
        scope.launch {
            // Any failure yields an empty page at the same cursor, which the end check below
            // treats as the end, so a failed fetch stops paging instead of retrying.
            val page = runCatching { CloudApi.sportsRailPage(railId, skipCursor) }
                .getOrElse { CloudApi.AddonPage(emptyList(), skipCursor) }
            // HashSet.add returns false for ids already present, so the filter drops events
            // repeated from earlier pages and repeats within this page.
            val seen = items.mapTo(HashSet()) { it.eventId }
            items.addAll(page.items.filter { seen.add(it.eventId) })
            // A page that does not move the cursor also ends paging. For example, nextSkip 40 with
            // the cursor already at 40 would otherwise fetch the same offset forever.
            if (page.items.isEmpty() || page.nextSkip <= skipCursor) endReached = true
            skipCursor = page.nextSkip
            loading = false
        }
    }

    // The nearEnd effect skips an empty list, so this effect is what requests the first page.
    LaunchedEffect(Unit) { if (items.isEmpty()) loadNext() }

    // Prefetch the next page ~3 rows before the end.
    val nearEnd by remember {
        derivedStateOf {
            val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // 3 * 7 is three rows of seven columns. With 60 items, a last visible index of 39 or
            // more counts as near the end. With 21 or fewer items it is always true, even with no
            // visible cards (index 0).
            last >= items.size - 3 * 7
        }
    }
    // Keyed on items.size and the cursor too, so if the grid is still near the end after a page
    // arrives, the next page is requested without waiting for a scroll.
    LaunchedEffect(nearEnd, items.size, skipCursor) {
        if (nearEnd && items.isNotEmpty()) loadNext()
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(bgBlack)
            .padding(start = 48.dp, top = 28.dp, end = 48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text("REPLAYS", color = sportsRed, fontSize = 11.sp,
                fontWeight = FontWeight.Black, letterSpacing = 3.sp)
            Spacer(Modifier.weight(1f))
            // The plus sign stays while more pages may come, for example "42+ events", and
            // disappears once endReached is set.
            Text(
                "${items.size}${if (endReached) "" else "+"} events",
                color = Color(0xFF64748B), fontSize = 13.sp, fontWeight = FontWeight.Bold,
            )
        }
        Spacer(Modifier.height(16.dp))

        when {
            // This full-screen spinner shows only before the first items arrive. Later pages use
            // the spinner row inside the grid.
            items.isEmpty() && loading -> Box(
                Modifier.fillMaxSize(), contentAlignment = Alignment.Center
            ) { CircularProgressIndicator(color = sportsRed) }

            // Reached after loading finishes with no items, including when the first fetch failed.
            items.isEmpty() -> Box(
                Modifier.fillMaxSize(), contentAlignment = Alignment.Center
            ) { Text("Nothing here right now.", color = textSecondary, fontSize = 15.sp) }

            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(7),
                state = gridState,
                contentPadding = PaddingValues(bottom = 48.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // The index makes every key distinct even if two items share an eventId.
                itemsIndexed(items, key = { index, item -> "${item.eventId}-$index" }) { _, item ->
                    CloudGridCard(item) { player.play(item) }
                }
                if (loading) {
                    // Spanning all seven columns places the spinner on its own row below the last
                    // cards.
                    item(span = { GridItemSpan(7) }, key = "grid-loading") {
                        CircularProgressIndicator(
                            color = sportsRed, modifier = Modifier.size(28.dp).padding(12.dp),
                        )
                    }
                }
            }
        }
    }
}

/** The sports screens' accent. */
internal val sportsRed = Color(0xFFEF4444)
