/*
 * Builds a TV discovery page for a Hallmark catalog. A one-time load from CloudApi.hallmark()
 * fills three state holders: catalog, loading and error. A remembered hero spec and the shared
 * discovery shell then read that state. The hero copy depends on the catalog's Christmas flag or
 * season. Each rail row, and a franchise strip placed after the second rail, navigates by route
 * strings that carry playlistId, and franchise tiles reuse the poster card by turning each
 * franchise into a minimal Item.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudApi.HallmarkCatalog
import com.dortatra.tv.data.CloudApi.HallmarkFranchise
import com.dortatra.tv.data.CloudApi.Item

/**
 * TV "Hallmark Favorites" discovery page, loaded from CloudApi.hallmark() and
 * shown in the shared discovery shell.
 */
private val HallmarkGold = Color(0xFFD4AF37)

/**
 * playlistId is not used to load data here; it is only inserted into the search, grid and detail
 * routes.
 */
@Composable
fun TVHallmarkScreen(nav: NavController, playlistId: String) {
    var catalog by remember { mutableStateOf<HallmarkCatalog?>(null) }
    // Starts as true so the shell shows its loading state before the effect has run.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the load runs once when the screen enters composition and does not run
    // again on recomposition or when playlistId changes.
    LaunchedEffect(Unit) {
        loading = true
        // A null result, or one with no rails, still counts as success: catalog is stored, but
        // error gets a message.
        runCatching { CloudApi.hallmark() }.onSuccess {
            catalog = it
            error = if (it == null || it.rails.isEmpty()) "Hallmark Favorites isn't available right now." else null
        }.onFailure { error = it.message ?: "Failed to load Hallmark Favorites" }
        // Reached after both the success and failure branches, so loading is always cleared once
        // the call settles.
        loading = false
    }

    // A local val snapshot of the delegated state, so the null checks below can smart-cast it.
    val cat = catalog
    // Keyed on the catalog instance, so the hero spec is rebuilt only when a new catalog arrives,
    // not on every recomposition.
    val spec = remember(cat) {
        // Copy adapts to the season: a Christmas-movie-countdown mode when the
        // catalog flags Christmas mode, otherwise the standard rotation.
        val (title, sub) = when {
            // Christmas mode is checked before season, so it wins: christmasMode true with season
            // "fall" still gives "Countdown to Christmas".
            cat?.christmasMode == true -> "Countdown to Christmas" to
                "Every Hallmark Christmas movie — new premieres, royal Christmases, small-town snow and the classics you rewatch every year."
            cat?.season == "valentine" -> "Hallmark Favorites · Loveuary" to
                "Verified Hallmark originals only — Valentine romances, cozy mysteries, royal weddings and the series everyone knows."
            cat?.season == "fall" -> "Hallmark Favorites · Fall Into Love" to
                "Harvest festivals, pumpkin patches and cozy mysteries — every title verified as a real Hallmark original."
            else -> "Hallmark Favorites" to
                "Romances, cozy mysteries, royal weddings, When Calls the Heart & more — every title verified as a real Hallmark original."
        }
        // countLabel is null when totalUnique is null or not above zero; 120 gives "120 VERIFIED
        // HALLMARK TITLES". The art list keeps only hero entries that have a backdrop.
        DiscoveryHeroSpec(
            eyebrow = if (cat?.christmasMode == true) "💛 HALLMARK FAVORITES · COUNTDOWN TO CHRISTMAS" else "💛 HALLMARK FAVORITES",
            title = title,
            blurb = sub,
            countLabel = cat?.totalUnique?.takeIf { it > 0 }?.let { "$it VERIFIED HALLMARK TITLES" },
            accent = HallmarkGold,
            heroBg = Color(0xFF0B0709),
            art = cat?.hero?.mapNotNull { it.backdrop } ?: emptyList()
        )
    }

    // empty stays true until a catalog with at least one rail arrives, including while loading and
    // after errors.
    TVDiscoveryShell(spec = spec, loading = loading, empty = cat == null || cat.rails.isEmpty(), error = error,
        onSearch = { nav.navigate("hallmarksearch/$playlistId") }) {
        val rails = cat?.rails ?: emptyList()
        // Franchises feed the strip slotted in between the rails.
        val franchises = cat?.franchises ?: emptyList()
        // The key joins the rail id and its index, so two rails sharing an id still get distinct
        // keys.
        itemsIndexed(rails, key = { i, r -> "${r.id}-$i" }) { idx, rail ->
            DiscoveryRailRow(
                title = rail.title, badge = rail.badge, subtitle = rail.subtitle,
                items = rail.items, total = rail.count, accent = HallmarkGold,
                onSeeAll = { nav.navigate("hallmarkgrid/$playlistId/${Uri.encode(rail.id)}?title=${Uri.encode(rail.title)}") },
                onItem = { nav.navigate("clouddetail/$playlistId/${it.mediaType}/${it.tmdbId}") }
            )
            // Slot the curated franchise strip right after the 2nd rail.
            if (idx == 1 && franchises.isNotEmpty()) {
                // The strip is emitted inside the item for index 1, so it scrolls as part of the
                // second rail, and it never appears when there are fewer than two rails.
                Spacer(Modifier.height(24.dp))
                HallmarkFranchiseStrip(franchises, nav, playlistId)
            }
        }
    }
}

// A horizontal "Watch a Franchise in Order" strip — each tile opens the
// franchise via the hallmarkgrid route (franchise:<name>).
@Composable
private fun HallmarkFranchiseStrip(franchises: List<HallmarkFranchise>, nav: NavController, playlistId: String) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Header row: title, series-count badge and a one-line description.
        Row(modifier = Modifier.padding(start = 48.dp, end = 24.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Text("🎬 Watch a Franchise in Order", color = Color.White,
                fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(10.dp))
            // The badge counts the franchise list entries, not the titles inside them.
            Text(
                "${franchises.size} SERIES", modifier = Modifier.clip(RoundedCornerShape(5.dp))
                    .background(Color(0x1FD4AF37)).padding(horizontal = 7.dp, vertical = 3.dp),
                color = HallmarkGold, fontSize = 9.sp, fontWeight = FontWeight.Black, letterSpacing = 1.5.sp
            )
            Spacer(Modifier.width(12.dp))
            // Fixed copy that is not derived from the franchises list.
            Text("Aurora Teagarden, Hannah Swensen, Good Witch, Wedding Veil & more — premiere order",
                color = Color(0xFF64748B), fontSize = 12.sp, maxLines = 1,
                overflow = TextOverflow.Ellipsis)
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(14.dp),
            contentPadding = PaddingValues(start = 48.dp, end = 24.dp)) {
            // The onClick route passes the encoded "franchise:<name>" text in the rail-id position
            // of hallmarkgrid. Each tile's Item takes its tmdbId from the name's hashCode, and its
            // description reads "mysteries" or "movies" depending on the mystery flag.
            itemsIndexed(franchises, key = { i, f -> "fr-${f.name}-$i" }) { _, f ->
                CloudPosterCard(
                    item = franchiseTile(f),
                    onClick = { nav.navigate("hallmarkgrid/$playlistId/${Uri.encode("franchise:${f.name}")}?title=${Uri.encode(f.name)}") }
                )
            }
        }
    }
}

// Minimal Item for a franchise tile, built from the franchise's name, count and poster.
fun franchiseTile(fr: HallmarkFranchise): Item = Item(
    tmdbId = fr.name.hashCode(), mediaType = "movie", title = fr.name,
    description = "${fr.count} ${if (fr.mystery) "mysteries" else "movies"}",
    poster = fr.poster, backdrop = null, year = "", rating = 0.0
)
