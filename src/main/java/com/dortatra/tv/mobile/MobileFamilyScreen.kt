/*
 * Shows the Family Favorites catalog on mobile. The screen fetches the catalog once through
 * CloudApi.family and tracks the result, loading flag and error in three state holders. It then
 * shows a spinner, a message or a lazy list. The list opens with a hero header built from every
 * rail's items and the catalog's unique-title total, followed by one horizontal row per rail. Each
 * row previews at most RAIL_PREVIEW posters that open a detail route, and adds a see-all tile when
 * the rail reports more titles than it previews.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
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
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

/**
 * Accent color shared by the spinner, the hero tagline and dot, rail badges and the see-all tile.
 */
private val FamilyBlue = Color(0xFF3B82F6)
/**
 * Maximum number of posters rendered per rail; anything beyond that is reached only through the
 * see-all tile.
 */
private const val RAIL_PREVIEW = 10

/**
 * Family Favorites: loads the family catalog via [CloudApi.family] and shows a
 * hero header followed by one horizontal preview rail per catalog rail.
 */
@Composable
fun MobileFamilyScreen(nav: NavController, playlistId: String) {
    // Stays null until a call returns a catalog; it also stays null if the call throws or returns
    // null.
    var catalog by remember { mutableStateOf<CloudApi.FamilyCatalog?>(null) }
    // Starts true so the spinner shows on the first frame, before the effect has run.
    var loading by remember { mutableStateOf(true) }
    // Holds the text shown in the empty state; it is cleared to null only when a catalog with at
    // least one rail arrives.
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the fetch runs once when the screen enters composition and is not repeated
    // when playlistId changes.
    LaunchedEffect(Unit) {
        loading = true
        // runCatching routes a thrown exception to onFailure instead of ending the coroutine, so
        // the loading flag below is still cleared.
        runCatching { CloudApi.family() }
            .onSuccess {
                catalog = it
                // A successful call can still leave nothing to show, so a null result or an empty
                // rail list sets the unavailable message. The catalog is stored either way.
                error = if (it == null || it.rails.isEmpty())
                    "Family Favorites isn't available right now." else null
            }
            .onFailure { error = it.message ?: "Failed to load Family Favorites" }
        // Runs after both branches, so the when below always leaves the spinner state once the
        // call returns.
        loading = false
    }

    Column(Modifier.fillMaxSize().background(bgBlack).statusBarsPadding()) {
        // Header — title + search action.
        Row(
            Modifier.fillMaxWidth().padding(start = 16.dp, top = 10.dp, end = 12.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67 Family Favorites",
                color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black)
            // The weighted spacer pushes the search button to the right edge.
            Spacer(Modifier.weight(1f))
            // The search button navigates to the family search route for the same playlistId,
            // whether or not the catalog has loaded.
            Box(
                Modifier.size(38.dp).clip(CircleShape).background(Color(0xFF1B2740))
                    .clickable { nav.navigate("mfamilysearch/$playlistId") },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Default.Search, "Search Family Favorites", tint = Color(0xFFCBD5E1), modifier = Modifier.size(19.dp))
            }
        }

        // A local copy lets the compiler smart-cast the delegated state to non-null in the else
        // branch.
        val cat = catalog
        // Order matters: loading wins first, then a missing or rail-less catalog shows the error,
        // falling back to a generic line when no error was set.
        when {
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = FamilyBlue)
            }
            cat == null || cat.rails.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(error ?: "Nothing here yet.", color = textSecondary, fontSize = 15.sp)
            }
            else -> LazyColumn(
                verticalArrangement = Arrangement.spacedBy(18.dp),
                contentPadding = PaddingValues(bottom = 28.dp),
            ) {
                // The hero receives every item from all rails in order, so its backdrop comes from
                // the first item with one in any rail. The title badge uses cat.totalUnique, not the
                // summed rail sizes.
                item(key = "family-hero") { MobileFamilyHero(cat.rails.flatMap { it.items }, cat.totalUnique) }
                // Rail ids are the LazyColumn keys, so they must be unique across rails; Compose
                // throws on duplicate keys.
                itemsIndexed(cat.rails, key = { _, rail -> rail.id }) { _, rail -> MobileFamilyRow(rail, nav, playlistId) }
            }
        }
    }
}

/**
 * Hero banner layers an optional cropped backdrop, a darkening gradient and bottom-left text with
 * a title-count pill. remember compares the list by equality, so the fresh list built by flatMap
 * on each recomposition triggers a new search only when its contents change.
 */
@Composable
internal fun MobileFamilyHero(hero: List<CloudApi.Item>, totalUnique: Int) {
    // The first item that has a backdrop provides the hero image.
    val heroUrl = remember(hero) { hero.mapNotNull { it.backdrop }.firstOrNull() }
    Box(Modifier.fillMaxWidth().height(180.dp).background(Color(0xFF04070F))) {
        if (heroUrl != null) {
            AsyncImage(
                model = heroUrl, contentDescription = null,
                modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
            )
        }
        // Drawn after the image so it sits on top, growing darker toward the bottom where the text
        // sits.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0.0f to Color(0x66000000),
                    0.55f to Color(0xB3000000),
                    1.0f to Color(0xF2000000),
                ),
            ),
        )
        Column(Modifier.align(Alignment.BottomStart).padding(16.dp).fillMaxWidth()) {
            Text("DISNEY \u00b7 PIXAR \u00b7 CARTOONS \u00b7 MOVIES",
                color = FamilyBlue, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
            Spacer(Modifier.height(4.dp))
            Text("Family Favorites", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.height(4.dp))
            Text(
                "Animated films, cartoons and live-action favorites the whole " +
                "family can watch together.",
                color = Color(0xFFCBD5E1), fontSize = 11.sp, lineHeight = 15.sp,
                overflow = TextOverflow.Ellipsis, maxLines = 2,
            )
            // The count pill is hidden when totalUnique is zero or negative.
            if (totalUnique > 0) {
                Spacer(Modifier.height(8.dp))
                Row(
                    Modifier.clip(RoundedCornerShape(14.dp)).background(Color(0x26FFFFFF))
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(Modifier.size(6.dp).background(FamilyBlue, CircleShape))
                    Spacer(Modifier.width(6.dp))
                    Text("$totalUnique TITLES", color = Color.White, fontSize = 10.sp,
                        fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp)
                }
            }
        }
    }
}

/**
 * Renders one rail: a title with an optional badge, then a horizontal strip of preview posters and
 * possibly a see-all tile. Each poster tap opens the cloud detail route for that item's media type
 * and tmdb id under the current playlist.
 */
@Composable
internal fun MobileFamilyRow(rail: CloudApi.FamilyRail, nav: NavController, playlistId: String) {
    // take returns the whole list when it is shorter than the limit, so a rail of 4 items previews
    // all 4.
    val preview = rail.items.take(RAIL_PREVIEW)
    Column {
        Row(
            Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(rail.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // Skips the badge for null, empty or whitespace-only values; this check guards the !!
            // below.
            if (!rail.badge.isNullOrBlank()) {
                Spacer(Modifier.width(8.dp))
                Text(
                    rail.badge!!,
                    modifier = Modifier.clip(RoundedCornerShape(4.dp)).background(Color(0x1F3B82F6))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    color = FamilyBlue, fontSize = 8.sp, fontWeight = FontWeight.Black, letterSpacing = 1.2.sp,
                )
            }
        }
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
        ) {
            // tmdbId is the item key, so a rail listing the same tmdbId twice would make LazyRow
            // throw.
            itemsIndexed(preview, key = { _, item -> item.tmdbId }) { _, item ->
                Box(
                    modifier = Modifier.width(100.dp).aspectRatio(0.6f).clip(RoundedCornerShape(10.dp))
                        .background(Color(0xFF15151C)).clickable { nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}") },
                ) {
                    // Copied to a local so the null check can smart-cast it.
                    val poster = item.poster
                    if (poster != null) {
                        AsyncImage(model = poster, contentDescription = item.title, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    } else {
                        // Title-derived hue so posterless tiles stay distinguishable.
                        val hue = item.title.hashCode().mod(360)
                        // mod keeps the hue within 0..359 even for negative hash codes. For
                        // example, a hash of -7 gives hue 353, and the second stop becomes (353 +
                        // 40) % 360 = 33.
                        Box(
                            Modifier.fillMaxSize().background(
                                Brush.linearGradient(
                                    listOf(Color.hsl(hue.toFloat(), 0.8f, 0.4f), Color.hsl(((hue + 40) % 360).toFloat(), 0.7f, 0.3f)),
                                ),
                            ),
                            contentAlignment = Alignment.Center,
                        ) { Text(item.title, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 3) }
                    }
                    // A scrim starting at 60% of the height keeps the title and year readable over
                    // any poster.
                    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0.6f to Color.Transparent, 1.0f to Color(0xCC000000))))
                    Column(Modifier.align(Alignment.BottomStart).padding(7.dp)) {
                        Text(item.title, color = Color(0xFFF1F5F9), fontSize = 10.sp, fontWeight = FontWeight.Bold, maxLines = 2)
                        val year = item.year
                        // The year line appears only when the item has a year.
                        if (year != null) Text(year.toString(), color = textSecondary, fontSize = 8.sp, maxLines = 1)
                    }
                }
            }
            // Compares the rail's reported count, not items.size, against the preview. A count of
            // 25 with 10 previewed adds the tile, while a count of 8 with 8 shown does not.
            if (rail.count > preview.size) item(key = "seeall-tile") {
                // The click handler is the value returned by MobileFamilyRailSeeAllNav, evaluated
                // while this tile is composed.
                Box(
                    modifier = Modifier.width(100.dp).aspectRatio(0.6f).clip(RoundedCornerShape(10.dp))
                        .background(Color(0x1F3B82F6)).border(2.dp, FamilyBlue.copy(alpha = 0.4f), RoundedCornerShape(10.dp))
                        .clickable(onClick = MobileFamilyRailSeeAllNav(nav, playlistId, rail)),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(Modifier.size(34.dp).background(FamilyBlue, CircleShape), contentAlignment = Alignment.Center) {
                            Icon(Icons.Default.Search, null, tint = Color.White, modifier = Modifier.size(18.dp))
                        }
                        Spacer(Modifier.height(5.dp))
                        Text("See all", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        // Shows the rail's full reported count, not the number previewed.
                        Text(rail.count.toString(), color = Color(0xFFCBD5E1), fontSize = 9.sp)
                    }
                }
            }
        }
    }
}
