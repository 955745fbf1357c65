/*
 * Shows one AI-curated category as a seven-column TV grid of posters, loading its items from
 * CloudApi.aiSearch on entry and again whenever the retry pill bumps a counter. The effect writes
 * loading, items and the visible count, and the body picks a spinner, an empty-state message or
 * the grid from those, in that order. At first only PAGE items are drawn; while more remain, a
 * full-width trailing item receives the item and visible-count state holders. Picking a card
 * navigates to the AI summary route with that item's details.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.NavRoutes
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.theme.BgBlack
import com.dortatra.tv.ui.theme.Cyan
import com.dortatra.tv.ui.theme.SurfaceNavy
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

private const val PAGE = 50       // show the first 50 right away
internal const val PAGE_MORE = 25  // "Show more" appends this many on demand

/**
 * Full AI-curated category as a vertical grid. The first batch shows right
 * away, the rest on "Show more" (D-pad friendly).
 */
@Composable
fun TVCloudAIScreen(
    nav: NavController,
    playlistId: String,
    query: String,
    title: String,
) {
    // Held as a MutableState object and read through a delegate, because the holder itself, not
    // just its value, is handed to ShowMoreItem in the grid's trailing item.
    val itemsState = remember { mutableStateOf<List<CloudApi.Item>>(emptyList()) }
    var items by itemsState
    var loading by remember { mutableStateOf(true) }
    // Retry counter whose value matters only as the effect key, so each increment starts a new
    // load.
    var attempt by remember { mutableStateOf(0) }
    // Number of items the grid draws, kept as a holder like itemsState so the holder can be passed
    // along too.
    val visibleState = remember { mutableStateOf(PAGE) }
    var visible by visibleState

    // Re-runs on retry: bumping the counter changes the effect key.
    LaunchedEffect(attempt) {
        // Set first so that a retry swaps the empty-state message back to the spinner while the
        // search runs.
        loading = true
        // A reload starts again from the first batch, even if more had been revealed before.
        visible = PAGE
        // Any failure becomes an empty list, which the body shows as the retry message. Items
        // without a poster are dropped, so the count and the grid cover only posters: 60 results
        // with 3 missing posters give 57 items, of which 50 show at first.
        items = runCatching { CloudApi.aiSearch(query) }
            .getOrElse { emptyList() }
            .filter { it.poster != null }
        // Cleared only after items is set, so the body goes straight from the spinner to either
        // the grid or the empty state.
        loading = false
    }

    // No bottom padding here, because the grid's own bottom content padding keeps the last row
    // clear of the screen edge while scrolling.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BgBlack)
            .padding(start = 48.dp, top = 28.dp, end = 48.dp),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("✦", color = Cyan, fontSize = 24.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text(title, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text("AI CURATED", color = Cyan, fontSize = 11.sp,
                fontWeight = FontWeight.Black, letterSpacing = 3.sp)
            Spacer(Modifier.weight(1f))
            // The count is the filtered total, not the number currently drawn, and it is hidden
            // while loading or when nothing came back.
            if (!loading && items.isNotEmpty()) {
                Text("${items.size} picks", color = Color(0xFF64748B), fontSize = 13.sp,
                    fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.height(16.dp))

        // Branch order matters: loading is checked before emptiness because items is also empty
        // while the first search runs.
        when {
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(color = Cyan)
                    Spacer(Modifier.height(18.dp))
                    Text(
                        "AI is curating “$title”…",
                        color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "First time can take up to a minute — instant after that.",
                        color = textSecondary, fontSize = 12.sp,
                    )
                }
            }

            items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        "The AI couldn't curate this theme right now.",
                        color = textSecondary, fontSize = 15.sp,
                    )
                    Spacer(Modifier.height(16.dp))
                    // Incrementing changes the LaunchedEffect key, which starts a fresh search.
                    RetryPill(onClick = { attempt++ })
                }
            }

            else -> {
                // take returns the whole list when visible exceeds its size, so no bounds check is
                // needed here.
                val shown = items.take(visible)
                // With 7 fixed columns, the first batch of 50 fills seven rows and puts one card
                // on an eighth.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(7),
                    contentPadding = PaddingValues(bottom = 48.dp),
                    verticalArrangement = Arrangement.spacedBy(18.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // The index suffix keeps keys unique when the same tmdbId appears more than
                    // once, since lazy grid keys must not repeat. On click, cast is joined with
                    // commas and the genre gets a capital first letter, so "drama" becomes
                    // "Drama".
                    itemsIndexed(shown, key = { i, item -> "ai_${item.tmdbId}_$i" }) { _, item ->
                        AiGridCard(item, onClick = {
                            nav.navigate(
                                NavRoutes.aiSummary(
                                    type = item.mediaType,
                                    playlistId = playlistId,
                                    itemId = item.tmdbId,
                                    title = item.title,
                                    poster = item.poster ?: "",
                                    year = item.year,
                                    description = item.description,
                                    cast = item.cast.joinToString(", "),
                                    genre = item.contentType.replaceFirstChar { it.uppercase() },
                                    rating = item.rating,
                                )
                            )
                        })
                    }
                    // The trailing item is added only while hidden items remain, and maxLineSpan
                    // gives it a whole row of its own after the last cards.
                    if (visible < items.size) {
                        item(span = { GridItemSpan(maxLineSpan) }) { with(ShowMoreItem(itemsState, visibleState)) { invoke() } }
                    }
                }
            }
        }
    }
}

/**
 * Capsule button whose label reports how many items remain. Focus flips it to a filled cyan
 * background with dark text, which is the cue a D-pad user gets. Clip comes before background so
 * the fill is rounded, and padding comes last so it sits inside the fill and border.
 */
@Composable
internal fun ShowMorePill(remaining: Int, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .clickableWithEnter(onClick = onClick)
            .clip(RoundedCornerShape(999.dp))
            .background(if (focused) Cyan else Color(0x22FFFFFF))
            .border(1.5.dp, if (focused) Cyan else Cyan.copy(alpha = 0.45f), RoundedCornerShape(999.dp))
            .padding(horizontal = 30.dp, vertical = 12.dp),
    ) {
        Text(
            "SHOW MORE · $remaining more",
            color = if (focused) bgBlack else Color.White,
            fontSize = 13.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp,
        )
    }
}

/**
 * Same capsule look as ShowMorePill, with smaller padding and a fixed label; its click is the only
 * control the empty state offers.
 */
@Composable
private fun RetryPill(onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .clickableWithEnter(onClick = onClick)
            .clip(RoundedCornerShape(999.dp))
            .background(if (focused) Cyan else Color(0x22FFFFFF))
            .border(1.5.dp, if (focused) Cyan else Cyan.copy(alpha = 0.45f), RoundedCornerShape(999.dp))
            .padding(horizontal = 22.dp, vertical = 10.dp),
    ) {
        Text(
            "TRY AGAIN",
            color = if (focused) bgBlack else Color.White,
            fontSize = 12.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp,
        )
    }
}

/**
 * Poster card for one item: a 2:3 box with a SurfaceNavy fill behind the image, a title line, and
 * an optional line of year and rating. Focus turns on a 3 dp cyan border and brightens the title.
 */
@Composable
internal fun AiGridCard(item: CloudApi.Item, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .clickableWithEnter(onClick = onClick),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(10.dp))
                .background(SurfaceNavy)
                .border(if (focused) 3.dp else 0.dp, if (focused) Cyan else Color.Transparent,
                    RoundedCornerShape(10.dp)),
        ) {
            // Nothing is drawn in the box when poster is null, leaving just the navy fill. The
            // loading and error slots come from TVCloudAIImageSlots.
            item.poster?.let {
                SubcomposeAsyncImage(
                    model = it, contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    loading = TVCloudAIImageSlots.posterLoading,
                    error = TVCloudAIImageSlots.posterError,
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        Text(
            item.title,
            color = if (focused) Color.White else Color(0xFFCBD5E1),
            fontSize = 12.sp, fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
        // The parts are joined with " · " only when both exist: year "2019" and rating 7.46 give
        // "2019 · ★ 7.5", and a blank year gives "★ 7.5". A rating of 0 or less is left out.
        // format uses the default locale, so the decimal mark can be a comma.
        val sub = buildString {
            if (item.year.isNotBlank()) append(item.year)
            if (item.rating > 0) { if (isNotEmpty()) append(" · "); append("★ " + "%.1f".format(item.rating)) }
        }
        // When both parts are missing this line is skipped, so such a card is shorter than its
        // neighbours.
        if (sub.isNotBlank()) Text(sub, color = Color(0xFF64748B), fontSize = 10.sp, maxLines = 1)
    }
}
