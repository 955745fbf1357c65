/*
 * Builds the mobile Food & Travel home screen in Compose. MobileFoodTravelScreen fetches a catalog
 * once from CloudApi.foodTravel() and keeps it in remembered catalog, loading and error state,
 * then shows a spinner, a message, or a LazyColumn with a hero item followed by one item per
 * catalog rail. MobileFoodTravelHero draws the banner with an optional title-count pill.
 * MobileFoodTravelRow draws one rail with at most RAIL_PREVIEW posters plus an optional See all
 * tile. The search button builds its route from playlistId, and the rail and poster helpers
 * receive the same id.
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

/** Posters shown per rail before the "See all" tile. */
private const val RAIL_PREVIEW = 10

/**
 * Amber accent shared by the spinner, the hero eyebrow text, the pill dot and the rail badges.
 */
private val FtAmber = Color(0xFFF59E0B)

/** Food & Travel home: header with search, a hero banner, then one poster rail per catalog rail,
 *  loaded from CloudApi.foodTravel(). */
@Composable
fun MobileFoodTravelScreen(nav: NavController, playlistId: String) {
    // All three values are remembered across recompositions; catalog stays null until a load
    // succeeds.
    var catalog by remember { mutableStateOf<CloudApi.FoodTravelCatalog?>(null) }
    var loading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the fetch runs once when the screen enters composition and is not repeated
    // when nav or playlistId change.
    LaunchedEffect(Unit) {
        loading = true
        runCatching { CloudApi.foodTravel() }
            .onSuccess {
                catalog = it
                // A successful but null or rail-less response still sets a message, so the empty
                // branch below shows this text instead of its fallback.
                errorMessage = if (it?.rails.isNullOrEmpty())
                    "Food & Travel isn't available right now." else null
            }
            .onFailure { errorMessage = it.message ?: "Failed to load Food & Travel" }
        // Cleared after either outcome, so the spinner ends once the call returns or throws.
        loading = false
    }

    Column(Modifier.fillMaxSize().background(bgBlack).statusBarsPadding()) {
        // Header (non-scrolling) — search icon on the right opens mfoodtravelsearch.
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 12.dp, top = 10.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Text("🍽️ Food & Travel", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black)
            // The weighted spacer takes the leftover width, which pushes the search button to the
            // right edge.
            Spacer(Modifier.weight(1f))
            Box(Modifier.size(38.dp).clip(CircleShape).background(Color(0xFF1B2740))
                    .clickable { nav.navigate("mfoodtravelsearch/$playlistId") },
                contentAlignment = Alignment.Center) {
                Icon(Icons.Default.Search, "Search Food & Travel", tint = Color(0xFFCBD5E1),
                    modifier = Modifier.size(19.dp))
            }
        }

        when {
            // Branch order matters: loading starts true while catalog is still null, so this check
            // must come before the empty-rails check or the error text would flash during the
            // load.
            loading -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                CircularProgressIndicator(color = FtAmber)
            }
            // Covers both a failed load (catalog null) and a catalog with no rails; errorMessage
            // is preferred, and the literal is used only when it is null.
            catalog?.rails.isNullOrEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                Text(errorMessage ?: "Nothing here yet.", color = textSecondary, fontSize = 15.sp)
            }
            else -> {
                // The branch above has already handled a null catalog, so catalog is non-null
                // here.
                val cat = catalog!!
                // Hero card, then one section per rail.
                LazyColumn(contentPadding = PaddingValues(bottom = 28.dp),
                    verticalArrangement = Arrangement.spacedBy(18.dp)) {
                    // The helper's result is invoked with this item scope; the fixed key keeps the
                    // hero separate from the per-rail keys.
                    item(key = "ft-hero") { MobileFoodTravelHeroItem(cat)(this) }
                    // Built once per content pass over the same rail list given to itemsIndexed,
                    // so index i passed below refers to the same rail in both.
                    val rails = MobileFoodTravelRailsItemContent(cat.rails, nav, playlistId)
                    itemsIndexed(cat.rails, key = MobileFoodTravelRailKey) { i, _ -> rails(this, i) }
                }
            }
        }
    }
}

/** Food & Travel banner: the first available backdrop of the hero items under a dark fade,
 *  with the title count pill when there is one. */
@Composable
internal fun MobileFoodTravelHero(hero: List<CloudApi.Item>, totalUnique: Int) {
    // Recomputed only when the hero list changes; e.g. backdrops null, "a", "b" give "a", and if
    // every backdrop is null only the dark box colour shows.
    val art = remember(hero) { hero.mapNotNull { it.backdrop }.firstOrNull() }
    Box(Modifier.fillMaxWidth().height(180.dp).background(Color(0xFF0B0703)),
        contentAlignment = Alignment.TopStart) {
        if (art != null) AsyncImage(model = art, contentDescription = null,
            contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        // dark vertical wash keeps the text readable over any backdrop
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(
            colorStops = arrayOf(0f to Color(0x66000000), 0.55f to Color(0xB3000000),
                1f to Color(0xF2000000)))))
        // Bottom-aligned so the text sits over the darkest end of the gradient, where alpha
        // reaches 0xF2.
        Column(Modifier.align(Alignment.BottomStart).padding(16.dp).fillMaxWidth()) {
            Text("REAL PLACES & PLATES · NO FICTION", color = FtAmber, fontSize = 10.sp,
                fontWeight = FontWeight.Black, letterSpacing = 2.sp)
            Spacer(Modifier.height(4.dp))
            Text("Food & Travel", color = Color.White, fontSize = 26.sp,
                fontWeight = FontWeight.Black)
            Spacer(Modifier.height(4.dp))
            Text("Chefs, street eats, cook-offs & epic journeys — every title a real documentary or series.",
                color = Color(0xFFCBD5E1), fontSize = 11.sp, lineHeight = 15.sp, maxLines = 2,
                overflow = TextOverflow.Ellipsis)
            // Zero or negative counts hide the pill completely.
            if (totalUnique > 0) {
                Spacer(Modifier.height(8.dp))
                Row(Modifier.clip(RoundedCornerShape(14.dp)).background(Color(0x26FFFFFF))
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(6.dp).background(FtAmber, CircleShape))
                    Spacer(Modifier.width(6.dp))
                    Text("$totalUnique TITLES", color = Color.White, fontSize = 10.sp,
                        fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp)
                }
            }
        }
    }
}

/** A Food & Travel rail: title with optional badge, then up to RAIL_PREVIEW posters in a
 *  LazyRow, plus a "See all" tile when the rail holds more titles than the preview. */
@Composable
internal fun MobileFoodTravelRow(rail: CloudApi.FoodTravelRail, nav: NavController, playlistId: String) {
    // Caps the preview; a rail of 25 items shows 10 posters, and one of 4 shows all 4.
    val list = rail.items.take(RAIL_PREVIEW)
    Column {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Text(rail.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // Null, empty and whitespace-only badges are all hidden; the non-null assertion below
            // depends on this check.
            if (!rail.badge.isNullOrBlank()) {
                Spacer(Modifier.width(8.dp))
                Text(rail.badge!!, color = FtAmber, fontSize = 8.sp, fontWeight = FontWeight.Black,
                    letterSpacing = 1.2.sp,
                    modifier = Modifier.clip(RoundedCornerShape(4.dp))
                        .background(Color(0x1FF59E0B)).padding(horizontal = 6.dp, vertical = 2.dp))
            }
        }
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Built over the truncated list, so poster indices match the items passed to
            // itemsIndexed.
            val posters = MobileFoodTravelRowItemContent(list, nav, playlistId)
            itemsIndexed(list, key = MobileFoodTravelRowKey) { i, _ -> posters(this, i) }
            // Compares rail.count with the preview size rather than with items.size. For example,
            // count 40 with 10 previewed items shows the tile, while count 8 with 8 items does
            // not.
            if (rail.count > list.size) {
                // The key is fixed because the tile appears at most once per row.
                item(key = "seeall-tile") {
                    MobileFoodTravelRowSeeAllItem(nav, playlistId, rail)(this)
                }
            }
        }
    }
}
