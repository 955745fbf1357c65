/*
 * Loads the reality catalog once, keeping the result, a loading flag and an error message in
 * remembered state. It turns the catalog into a hero spec and a list of rails for the discovery
 * shell. Search, see-all and item taps each navigate to a route that carries playlistId.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

private val RealityPink = Color(0xFFEC4899)

@Composable
fun TVRealityScreen(nav: NavController, playlistId: String) {
    var catalog by remember { mutableStateOf<CloudApi.RealityCatalog?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so the fetch runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        loading = true
        runCatching { CloudApi.reality() }.onSuccess { r ->
            catalog = r
            // A successful call that returns null or no rails still sets a user-facing error.
            error = if (r == null || r.rails.isEmpty()) "Reality Series isn't available right now." else null
        }.onFailure { error = it.message ?: "Failed to load Reality Series" }
        loading = false
    }
    // Rebuilt only when catalog changes; countLabel stays null for a missing or zero total, so 0
    // shows no count.
    val spec = remember(catalog) {
        val c = catalog
        DiscoveryHeroSpec(
            eyebrow = "📺 REALITY SERIES",
            title = "Reality Series",
            blurb = "Dating, competitions, housewives, survival & the messiest drama on TV — an entire reality streaming service, curated.",
            countLabel = c?.totalUnique?.takeIf { it > 0 }?.let { "$it REALITY SHOWS" },
            accent = RealityPink,
            heroBg = Color(0xFF0B0308),
            art = c?.hero?.mapNotNull { it.backdrop } ?: emptyList()
        )
    }
    val rails = catalog?.rails ?: emptyList()
    TVDiscoveryShell(
        spec = spec,
        loading = loading,
        empty = catalog == null || catalog!!.rails.isEmpty(),
        error = error,
        onSearch = { nav.navigate("realitysearch/$playlistId") }
    ) {
        // Adding the index keeps keys unique when rail ids repeat, e.g. two "top" rails at 0 and 3
        // become "top-0" and "top-3".
        itemsIndexed(rails, key = { i, r -> "${r.id}-$i" }) { _, rail ->
            DiscoveryRailRow(
                title = rail.title, badge = rail.badge, subtitle = rail.subtitle,
                items = rail.items, total = rail.count, accent = RealityPink,
                onSeeAll = { nav.navigate("realitygrid/$playlistId/${rail.id}?title=" + Uri.encode(rail.title)) },
                onItem = { item -> nav.navigate("clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}") }
            )
        }
    }
}
