/*
 * Runs an AI search for a theme query, keeps only results that carry a poster, and shows them in a
 * three-column grid under a header with a back button and a pick count. A LaunchedEffect keyed on
 * retryKey does the fetch, and raising retryKey reruns it from the first slice. The grid renders
 * only the first `show` items, and a trailing full-width cell receives both the show and items
 * state holders. While fetching, a spinner is shown, and an empty result shows a retry button.
 * MobileAiCard draws a 2:3 poster card with a title and a year/rating line.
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.surfaceElev
import com.dortatra.tv.ui.theme.textSecondary

/** Cloud AI Agent theme page — initial slice then "load more" increments. */
private const val PAGE = 50
internal const val PAGE_MORE = 25

@Composable
fun MobileCloudAIScreen(nav: NavController, playlistId: String, query: String, title: String) {
    // The State object is kept alongside the delegated `items` so the state holder itself can be
    // handed to ShowMoreItem; `showState` and `show` follow the same pattern.
    val itemsState = remember { mutableStateOf<List<CloudApi.Item>>(emptyList()) }
    var items by itemsState
    var loading by remember { mutableStateOf(true) }
    // Only a counter; incrementing it changes the LaunchedEffect key, which cancels and restarts
    // the fetch.
    var retryKey by remember { mutableStateOf(0) }
    val showState = remember { mutableStateOf(PAGE) }
    var show by showState
    // Keyed only on retryKey, so it runs on first composition and after each TRY AGAIN tap.
    LaunchedEffect(retryKey) {
        // Resetting `show` makes a retry start again at the first slice of PAGE items rather than
        // keeping an earlier expanded count.
        loading = true; show = PAGE
        // Only titles that come with a poster are listed.
        items = (runCatching { CloudApi.aiSearch(query) }.getOrElse { emptyList() })
            .filter { it.poster != null }
        // Any exception from aiSearch becomes an empty list, so a failed call ends in the empty
        // branch with its retry button rather than crashing the screen.
        loading = false
    }
    // take clamps to the list size, so 30 items with show = 50 yields all 30.
    val shown = items.take(show)

    Column(Modifier.fillMaxSize().background(bgBlack).statusBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier.size(36.dp).clip(CircleShape).background(Color(0x22FFFFFF))
                    .clickable { nav.popBackStack() },
                contentAlignment = Alignment.Center
            ) { Icon(Icons.Default.ArrowBack, null, Modifier.size(18.dp), tint = Color.White) }
            Spacer(Modifier.width(12.dp))
            Column {
                Text("✦ $title", color = Color.White, fontSize = 18.sp,
                    fontWeight = FontWeight.Black, maxLines = 1)
                // The count is of all poster-bearing results, not of those on screen; 80 results
                // with show = 50 still reads "80 picks".
                Text(
                    if (loading) "AI CURATING…" else "AI CURATED · ${items.size} picks",
                    color = cyan, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp
                )
            }
        }
        when {
            // Order matters: loading is tested first, so the empty list present during a fetch
            // shows the spinner instead of the failure message.
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(color = cyan)
                    Spacer(Modifier.height(16.dp))
                    Text("AI is curating “$title”…", color = Color.White,
                        fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(4.dp))
                    Text("First time can take up to a minute.", color = textSecondary, fontSize = 11.sp)
                }
            }
            // Reached when the fetch finished with no poster-bearing items, whether the search
            // returned nothing or threw.
            items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("The AI couldn't curate this theme right now.",
                        color = textSecondary, fontSize = 13.sp)
                    Spacer(Modifier.height(14.dp))
                    // clickable comes before padding, so taps on the padded area of the pill also
                    // count.
                    Box(
                        Modifier.clip(RoundedCornerShape(999.dp)).background(cyan)
                            .clickable { retryKey++ }.padding(horizontal = 20.dp, vertical = 9.dp)
                    ) { Text("TRY AGAIN", color = bgBlack,
                        fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 1.5.sp) }
                }
            }
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Built once per grid content pass; the returned lambda is then called for each
                // index with the item scope passed in.
                val content = ItemsIndexedContent(shown, nav, playlistId)
                // Prefixing the index keeps keys unique when titles repeat; two "Dune" entries at
                // 3 and 7 become "3-Dune" and "7-Dune".
                itemsIndexed(shown, key = { i, it -> "$i-${it.title}" }) { i, _ -> content(this, i) }
                // "Load more" occupies a full-width grid cell at the end of the list.
                if (show < items.size) item(span = { GridItemSpan(maxLineSpan) }) { ShowMoreItem(showState, itemsState) }
            }
        }
    }
}

/** Poster card for AI-curated titles: poster, title and a year / rating line. */
@Composable
internal fun MobileAiCard(item: CloudApi.Item, onClick: () -> Unit) {
    Column(Modifier.clickable(onClick = onClick)) {
        // The fixed 2:3 box with its own background holds the card's size while the poster loads,
        // fails, or is absent.
        Box(
            Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(RoundedCornerShape(9.dp))
                .background(surfaceElev),
            contentAlignment = Alignment.TopStart
        ) {
            // The card tolerates a null poster by leaving the empty background box, even though
            // this screen filters such items out.
            if (item.poster != null) SubcomposeAsyncImage(
                item.poster, item.title, Modifier.fillMaxSize(),
                loading = MobileCloudAIImageSlots.posterLoading,
                error = MobileCloudAIImageSlots.posterError
            )
        }
        Spacer(Modifier.height(5.dp))
        Text(item.title, color = Color(0xFFCBD5E1), fontSize = 12.sp,
            fontWeight = FontWeight.Medium, maxLines = 1)
        // The separator is added only when the year was written first; year "2021" with rating
        // 7.46 gives "2021 · ★ 7.5", a blank year gives just "★ 7.5", and the decimal mark follows
        // the default locale.
        val meta = buildString {
            if (item.year.isNotBlank()) append(item.year)
            if (item.rating > 0.0) { if (isNotEmpty()) append(" · "); append("★ ${"%.1f".format(item.rating)}") }
        }
        // A blank year with rating 0.0 leaves meta empty, and the second line is omitted.
        if (meta.isNotBlank()) Text(meta, color = Color(0xFF64748B), fontSize = 10.sp, maxLines = 1)
    }
}
