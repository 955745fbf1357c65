/*
 * Loads the food-and-travel catalog once when the screen enters composition and shows it through a
 * shared discovery shell: a hero built from the catalog's total and backdrops, then one rail row
 * per catalog rail. The catalog, loading and error states are written only by the load effect and
 * read by the shell. Search, see-all and item taps each navigate to a route carrying playlistId.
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

private val FtAmber = Color(0xFFF59E0B)

@Composable
fun TVFoodTravelScreen(nav: NavController, playlistId: String) {
    var catalog by remember { mutableStateOf<CloudApi.FoodTravelCatalog?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so it runs once per entry into composition and does not rerun when playlistId
    // changes.
    LaunchedEffect(Unit) {
        loading = true
        try {
            catalog = CloudApi.foodTravel()
            // A catalog that arrives with null or empty rails is reported as an error message
            // rather than left blank.
            error = if (catalog?.rails.isNullOrEmpty()) "Food & Travel isn't available right now." else null
        } catch (e: Throwable) {
            // Throwable also catches coroutine cancellation, so leaving the screen mid-load can
            // set this message.
            error = e.message ?: "Failed to load Food & Travel"
        } finally {
            loading = false
        }
    }

    // Rebuilt only when catalog changes; before it loads, titles is 0, so countLabel is null and
    // art is empty.
    val spec = remember(catalog) {
        val titles = catalog?.totalUnique ?: 0
        DiscoveryHeroSpec(
            eyebrow = "🍽️ FOOD & TRAVEL",
            title = "Food & Travel",
            blurb = "The world's best food and most breathtaking places — chefs, street eats, cook-offs & epic journeys, every title a real documentary or series.",
            countLabel = if (titles > 0) "$titles PLACES & PLATES" else null,
            accent = FtAmber,
            heroBg = Color(0xFF0B0703),
            art = catalog?.hero?.mapNotNull { it.backdrop }.orEmpty()
        )
    }

    TVDiscoveryShell(
        spec = spec,
        loading = loading,
        empty = catalog == null || catalog!!.rails.isEmpty(),
        error = error,
        onSearch = { nav.navigate("foodtravelsearch/$playlistId") },
        rails = {
            val rails = catalog?.rails.orEmpty()
            itemsIndexed(rails, key = { i, r -> "${r.id}-$i" }) { _, rail ->
                DiscoveryRailRow(
                    title = rail.title,
                    badge = rail.badge,
                    subtitle = rail.subtitle,
                    items = rail.items,
                    total = rail.count,
                    accent = FtAmber,
                    onSeeAll = {
                        nav.navigate(
                            "foodtravelgrid/$playlistId/${rail.id}?title=${Uri.encode(rail.title)}"
                        )
                    },
                    onItem = { item ->
                        nav.navigate("clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
                    }
                )
            }
        }
    )
}
