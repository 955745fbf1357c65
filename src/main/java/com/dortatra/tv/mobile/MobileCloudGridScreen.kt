/*
 * Shows a three-column poster grid for one category rail or one addon row, and appends pages
 * fetched through CloudApi as the user scrolls toward the bottom. The screen keeps the item list,
 * page counter, skip cursor and loading and end flags in remembered state, and loadNext is the
 * only code that changes them. One LaunchedEffect requests the first page; a second one calls
 * loadNext again whenever the derived near-end flag, the list size or the page count changes.
 * Category mode asks for pages by number, while addon mode passes back the skip cursor the server
 * returned. MobileCloudGridCard draws one poster tile with a title and an optional year and rating
 * line.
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
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.foundation.shape.RoundedCornerShape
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
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.launch
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.surfaceElev
import com.dortatra.tv.ui.theme.textSecondary

/**
 * Caps paging at 50 loads: the load whose page number reaches 50 sets endReached, and failed loads
 * count toward the cap too.
 */
private const val MAX_GRID_PAGES = 50

/**
 * Vertical, infinite-scrolling drill-down for a category or addon rail. Loads
 * more pages as the user nears the bottom via the CloudApi page calls.
 */
@Composable
fun MobileCloudGridScreen(
    nav: NavController,
    playlistId: String,
    mediaType: String,
    railKey: String,
    title: String,
    addonKey: String? = null
) {
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateListOf<CloudApi.Item>() }
    var page by remember { mutableStateOf(0) }
    // Used only in addon mode; page still counts completed loads in both modes and drives the cap.
    var skipCursor by remember { mutableStateOf(0) }
    var loading by remember { mutableStateOf(false) }
    var endReached by remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()

    // loading is set before the coroutine starts, so a second call in the same frame returns early
    // and two loads never overlap.
    fun loadNext() {
        if (loading || endReached) return
        loading = true
        scope.launch {
            val next = page + 1
            if (addonKey == null) {
                // A failed request becomes an empty list, and the end check below then treats that
                // failure as the last page.
                val fresh = runCatching { CloudApi.categoryPage(mediaType, railKey, next) }.getOrDefault(emptyList())
                val seen = HashSet<Int>().apply { items.forEach { add(it.tmdbId) } }
                // The poster check runs first, so a posterless copy never marks its id as seen:
                // for ids 5 (no poster), 5 (poster) and 7, the second 5 and the 7 are kept.
                // Duplicates are matched on tmdbId alone, against everything already shown and
                // earlier entries of this page.
                val dedup = fresh.filter { it.poster != null && seen.add(it.tmdbId) }
                items.addAll(dedup)
                // A page that returns nothing means we've reached the end.
                if (fresh.isEmpty() || next >= MAX_GRID_PAGES) endReached = true
            } else {
                // On failure the fallback page repeats the current cursor, so the non-advancing
                // check below ends paging.
                val pg = runCatching { CloudApi.addonRowPage(addonKey, skipCursor) }
                    .getOrDefault(CloudApi.AddonPage(emptyList(), skipCursor))
                val seen = HashSet<Int>().apply { items.forEach { add(it.tmdbId) } }
                val dedup = pg.items.filter { it.poster != null && seen.add(it.tmdbId) }
                items.addAll(dedup)
                // A skip cursor that doesn't advance means we've reached the end.
                if (pg.nextSkip <= skipCursor || next >= MAX_GRID_PAGES) endReached = true
                // Stored only after the comparison above, which needs the old cursor.
                skipCursor = pg.nextSkip
            }
            // Bumped even when nothing new was added, which re-fires the effect keyed on page so a
            // near-end user keeps loading.
            page = next
            loading = false
        }
    }

    LaunchedEffect(Unit) { if (items.isEmpty()) loadNext() }

    // Trigger the next page when the last 12 items enter the visible window.
    val nearEnd by remember {
        derivedStateOf {
            // With nothing laid out yet, the index falls back to 0. Example: 30 items with index
            // 18 visible gives 18 >= 18, so loading starts; an empty list always counts as near
            // the end.
            val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last >= items.size - 12
        }
    }
    // Keyed on items.size and page too, so after a page lands, even one that adds nothing, it
    // checks again and keeps loading while the user is still near the end.
    LaunchedEffect(nearEnd, items.size, page) {
        // The first page comes from the effect above.
        if (nearEnd && page > 0) loadNext()
    }

    Column(Modifier.fillMaxSize().background(bgBlack).statusBarsPadding()) {
        // ── Header ──
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier.size(36.dp).clip(CircleShape).background(Color(0x22FFFFFF))
                    .clickable { nav.popBackStack() },
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.ArrowBack, null, Modifier.size(18.dp), tint = Color.White)
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black, maxLines = 1)
                // Reads for example "MOVIES · 40+ titles"; only mediaType "tv" gives SERIES, and
                // the "+" disappears once endReached is set.
                Text(
                    "${if (mediaType == "tv") "SERIES" else "MOVIES"} · ${items.size}${if (endReached) "" else "+"} titles",
                    color = Color(0xFF64758B), fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp
                )
            }
        }

        when {
            // The spinner appears only while the list is empty and a load is running; an empty
            // list with no load running falls to the message below.
            items.isEmpty() && loading -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                CircularProgressIndicator(color = cyan)
            }
            items.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                Text("Nothing here right now.", color = textSecondary, fontSize = 14.sp)
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                state = gridState,
                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                val content = MobileCloudGridItemContent(items, nav, playlistId)
                // The key joins tmdbId and mediaType, so existing cells keep their identity and
                // scroll position as pages append.
                itemsIndexed(items, key = { _, c -> "${c.tmdbId}-${c.mediaType}" }) { i, _ -> content(this, i) }
                if (loading) {
                    // maxLineSpan makes the loading footer fill a whole row instead of sitting in
                    // one of the three columns.
                    item(key = "grid-loading", span = { GridItemSpan(maxLineSpan) }) {
                        Box(Modifier.fillMaxWidth().padding(vertical = 18.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = cyan)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun MobileCloudGridCard(item: CloudApi.Item, onClick: () -> Unit) {
    Column(Modifier.clickable(onClick = onClick)) {
        // The 2:3 filled box is drawn even without a poster, so every tile in a row keeps the same
        // height.
        Box(
            Modifier.fillMaxWidth().aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(9.dp)).background(surfaceElev),
            contentAlignment = Alignment.TopStart
        ) {
            if (item.poster != null) {
                // The shimmer shows while the image loads; if the request fails, a centred film
                // emoji replaces it.
                SubcomposeAsyncImage(
                    model = item.poster, contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    loading = { Shimmer(Modifier.fillMaxSize()) },
                    error = {
                        Box(Modifier.fillMaxSize(), Alignment.Center) {
                            Text("🎬", fontSize = 28.sp, color = TextHint)
                        }
                    }
                )
            }
        }
        Spacer(Modifier.height(5.dp))
        Text(item.title, color = Color(0xFFCBD5E1), fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1)
        // Builds, for example, "2019 · ★ 7.5" from year "2019" and rating 7.46, or just "★ 7.5"
        // when the year is blank; a rating of 0 or less is left out. String.format uses the
        // default locale, so the decimal mark can differ.
        val sub = buildString {
            if (item.year.isNotBlank()) append(item.year)
            if (item.rating > 0) {
                if (isNotEmpty()) append(" · ")
                append("★ %.1f".format(item.rating))
            }
        }
        // When both parts are empty the line is skipped, so that tile ends after the title.
        if (sub.isNotBlank()) Text(sub, color = Color(0xFF64758B), fontSize = 10.sp, maxLines = 1)
    }
}
