/*
 * Shows cloud movie collections for one of three catalogs as a four-column grid of backdrop tiles
 * for TV. The screen keeps the selected catalog key, a per-key cache of fetched lists and a
 * loading flag. Clicking a pill changes the key, which restarts the effect that fetches through
 * CloudApi and fills the cache. The grid reads only from the cache. Clicking a tile navigates to
 * one of two routes, chosen by PlayerBuilder.isDevChannel(), while each pill and tile tracks its
 * own focus to pick its highlight colours.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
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
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.ui.theme.BgBlack
import com.dortatra.tv.ui.theme.Cyan
import kotlinx.coroutines.CancellationException
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.surfaceNavy
import com.dortatra.tv.ui.theme.textSecondary

// ═══════════════════════════════════════════════════════════════
// DortaTra TV Cloud Collections.
//
// Layout:
//   • 28sp eyebrow header
//   • Row of format pills (POPULAR · TOP RATED · NEW RELEASES)
//   • 4-col grid of CollectionCard tiles with 16:9 backdrop
//   • Tap → cloudgrid/<playlistId>/movie/collection_<id> on the dev channel,
//     collection/<playlistId>/<id>/<name> (its titles in the library) otherwise
// ═══════════════════════════════════════════════════════════════

private val CATALOGS = listOf(
    "popular"     to "POPULAR",
    "topRated"    to "TOP RATED",
    "newReleases" to "NEW RELEASES",
)

/**
 * The playlistId is passed unchanged into every route a tile opens, so the destination screen
 * works within the same playlist.
 */
@Composable
fun TVCloudCollectionsScreen(nav: NavController, playlistId: String) {
    // Starts on "popular", the first key in CATALOGS, so the first pill shows as active on entry.
    var selected by remember { mutableStateOf("popular") }
    // A snapshot-state map, so writing a fetched list into it recomposes the header count and the
    // grid without any other signal.
    val cache = remember { mutableStateMapOf<String, List<CloudApi.CloudCollection>>() }
    var loading by remember { mutableStateOf(false) }

    // Keyed on selected, so picking another pill cancels a fetch still running and starts a new
    // one for the new key.
    LaunchedEffect(selected) {
        // Each catalog key is fetched at most once while this screen stays composed. A failed load
        // is cached as an empty list, so it is not retried until the screen is recreated.
        // A pill already cached clears the flag that a load cancelled by it leaves set.
        if (cache.containsKey(selected)) { loading = false; return@LaunchedEffect }
        // Set before the suspending call so the spinner branch below can show while the uncached
        // list reads as empty.
        loading = true
        // A failed load is cached as an empty list; a load cancelled by another pill ends here and
        // caches nothing.
        cache[selected] = runCatching { CloudApi.collections(selected) }
            .getOrElse { if (it is CancellationException) throw it else emptyList() }
        loading = false
    }
    // An uncached key reads as an empty list, which the body treats the same as a failed or empty
    // fetch unless loading is set.
    val list = cache[selected] ?: emptyList()

    Column(
        Modifier
            .fillMaxSize()
            .background(BgBlack)
            .padding(start = 48.dp, end = 48.dp, top = 28.dp),
    ) {
        // ── Eyebrow header ──
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Collections", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.width(12.dp))
            Text(
                "FRANCHISES & SAGAS",
                color = Color(0xFFA855F7),
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 3.sp,
            )
            // The weighted spacer takes up the leftover width, pushing the count to the right edge
            // of the header row.
            Spacer(Modifier.weight(1f))
            // The count is hidden for an empty list rather than showing "0 collections".
            if (list.isNotEmpty()) {
                Text(
                    "${list.size} collections",
                    color = Color(0xFF64748B),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        Spacer(Modifier.height(14.dp))

        // ── Catalog pills ──
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Each pill's click only writes the key, and the effect above does the fetching;
            // clicking the already active pill changes nothing.
            CATALOGS.forEach { (key, label) ->
                CatalogPill(label = label, active = selected == key) { selected = key }
            }
        }

        Spacer(Modifier.height(16.dp))

        // ── Grid body ──
        when {
            // The spinner only appears while nothing is cached for the key, so a cached key
            // switches instantly without a spinner.
            list.isEmpty() && loading -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = Cyan)
                }
            }
            // Also reached on the very first frame, because the effect runs only after composition
            // and loading is still false then, and after any failed fetch, since that caches an
            // empty list.
            list.isEmpty() -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Nothing here right now.", color = textSecondary, fontSize = 15.sp)
                }
            }
            else -> {
                // A fixed count of 4 columns, so tile width follows the screen width and tile
                // height follows from each card's 16:9 ratio.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    verticalArrangement = Arrangement.spacedBy(18.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    contentPadding = PaddingValues(bottom = 48.dp),
                ) {
                    // Items are keyed by collection id, so ids must be unique within one catalog's
                    // list, as the lazy grid rejects a repeated key.
                    items(list, key = { it.id }) { coll ->
                        // Opens the collection in the cloud grid in movie mode on the dev channel.
                        CollectionCard(collection = coll) {
                            // Strip a trailing "Collection" from the title.
                            val cleanTitle = coll.name
                                .replace(Regex("\\s*Collection$"), "")
                                .trim()
                            // The cleaned title is URI-encoded so spaces, "&" or "?" cannot break
                            // the query string. For example, "Toy Story Collection" is sent as
                            // "Toy%20Story". The addonKey parameter is always sent empty.
                            // On the release channel the collection's titles open from the account's library.
                            if (PlayerBuilder.isDevChannel()) nav.navigate(
                                "cloudgrid/$playlistId/movie/collection_${coll.id}?title=${Uri.encode(cleanTitle)}&addonKey="
                            ) else nav.navigate("collection/$playlistId/${coll.id}/${Uri.encode(cleanTitle)}")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one catalog tab whose look depends on both D-pad focus and whether it is the selected
 * catalog.
 */
@Composable
private fun CatalogPill(label: String, active: Boolean, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    // A radius far larger than the pill's height rounds both ends fully, whatever the label
    // length.
    val shape = RoundedCornerShape(999.dp)
    Box(
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .clickableWithEnter(onClick)
            .clip(shape)
            .background(
                if (focused) Cyan
                else if (active) Color(0x33A855F7)
                else Color(0x14FFFFFF)
            )
            .border(
                1.dp,
                when {
                    // Focus is checked before active, so a focused pill turns cyan even when it is
                    // the selected one; the background above uses the same order.
                    focused -> Cyan
                    active -> Color(0xFFA855F7)
                    else -> Color(0x33FFFFFF)
                },
                shape,
            )
            .padding(horizontal = 18.dp, vertical = 8.dp),
    ) {
        // Text turns dark on the cyan focused background so the label stays readable.
        Text(
            text = label,
            color = if (focused) bgBlack else Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Black,
            letterSpacing = 1.5.sp,
        )
    }
}

/**
 * A 16:9 tile with artwork, a dark fade, and the title plus a meta line pinned to the bottom.
 */
@Composable
private fun CollectionCard(collection: CloudApi.CloudCollection, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(12.dp)

    // The height comes from fillMaxWidth and aspectRatio together, so each tile takes its grid
    // column's width at 16:9.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .onFocusChanged { focused = it.isFocused }
            .clickableWithEnter(onClick)
            .clip(shape)
            .background(surfaceNavy)
            .border(
                width = if (focused) 2.5.dp else 1.dp,
                color = if (focused) Cyan else Color(0x22FFFFFF),
                shape = shape,
            ),
    ) {
        // The wide backdrop is used first, and the poster only when the backdrop is null, cropped
        // to fill the tile.
        AsyncImage(
            model = collection.background ?: collection.poster,
            contentDescription = collection.name,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Top→middle→bottom black fade over the artwork.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f    to Color(0x22000000),
                        0.55f to Color(0x66000000),
                        1f    to Color(0xE6000000),
                    )
                )
        )
        // Aligned to the bottom start, over the darkest end of the gradient, so white text shows
        // on any artwork.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(12.dp),
        ) {
            // Strip a trailing "Collection" from the title.
            val cleanTitle = collection.name
                .replace(Regex("\\s*Collection$"), "")
                .trim()
            // The trimmed title is shown here; for example, "The Matrix Collection" becomes "The
            // Matrix". A name with no trailing "Collection" is left as it is.
            Text(
                text = cleanTitle,
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Black,
                lineHeight = 17.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // Joins the release info and the rating. For example, releaseInfo "1999–2003" with
            // rating 7.84 gives "1999–2003 · ★ 7.8". A rating alone gives "★ 7.8".
            val bits = buildString {
                if (collection.releaseInfo.isNotBlank()) append(collection.releaseInfo)
                // A rating of zero or below counts as missing and is left out.
                if (collection.rating > 0) {
                    // The separator is added only when release info was written first, so the line
                    // never starts with " · ".
                    if (isNotEmpty()) append(" · ")
                    append("★ ")
                    // The number is formatted in the default locale, so the decimal mark can be a
                    // comma on some devices.
                    append("%.1f".format(collection.rating))
                }
            }
            // With neither part present the meta line is skipped entirely, leaving the title alone
            // at the bottom.
            if (bits.isNotBlank()) {
                Text(
                    text = bits,
                    color = Color(0xFFCBD5E1),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
            }
        }
    }
}
