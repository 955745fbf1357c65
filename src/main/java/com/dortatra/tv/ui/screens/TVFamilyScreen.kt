/*
 * Fetches the family catalog once and keeps it, with loading and error flags, in remembered state
 * that drives the hero spec and rail rows. A null catalog yields an empty shell with no rails.
 * Taps navigate to search, a per-rail grid or a title's detail route, each carrying playlistId.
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

/**
 * FAMILY FAVORITES discovery screen: loads the family catalog via
 * `CloudApi.family()` and shows its rails in the discovery shell.
 */
@Composable
fun TVFamilyScreen(nav: NavController, playlistId: String) {
    var catalog by remember { mutableStateOf<CloudApi.FamilyCatalog?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the fetch runs once while the screen stays in composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        loading = true
        runCatching { CloudApi.family() }
            .onSuccess {
                catalog = it
                // A successful call still counts as an error when it returns null or no rails, so
                // the shell shows a message instead of a blank page.
                error = if (it != null && it.rails.isNotEmpty()) null else "Family Favorites isn't available right now."
            }
            .onFailure { error = it.message ?: "Failed to load Family Favorites" }
        loading = false
    }

    // Rebuilt only when catalog changes; countLabel stays null for a missing or zero total, and
    // heroes without a backdrop are dropped from art.
    val spec = remember(catalog) {
        DiscoveryHeroSpec(
            eyebrow = "👨‍👩‍👧 FAMILY FAVORITES",
            accent = FamilyBlue,
            heroBg = Color(0xFF04070F),
            title = "Family Favorites",
            blurb = "Disney, Pixar, DreamWorks & more — animated films, cartoons and live-action favorites the whole family can watch together.",
            countLabel = catalog?.totalUnique?.takeIf { it > 0 }?.let { "$it FAMILY TITLES" },
            art = catalog?.hero?.mapNotNull { it.backdrop } ?: emptyList(),
        )
    }

    TVDiscoveryShell(
        spec = spec,
        loading = loading,
        empty = catalog?.rails?.isEmpty() ?: true,
        error = error,
        onSearch = remember(nav, playlistId) {
            { nav.navigate("familysearch/$playlistId") }
        },
    ) {
        val rails = catalog?.rails ?: emptyList()
        // The index is appended to the id so two rails sharing an id still get distinct keys.
        itemsIndexed(rails, key = { i, r -> "${r.id}-$i" }) { _, rail ->
            DiscoveryRailRow(
                title = rail.title,
                badge = rail.badge,
                subtitle = rail.subtitle,
                items = rail.items,
                total = rail.count,
                accent = FamilyBlue,
                onSeeAll = remember(nav, playlistId, rail) {
                    {
                        // The title is URI-encoded so spaces or slashes in it cannot break the
                        // route.
                        nav.navigate("familygrid/$playlistId/${rail.id}?title=${Uri.encode(rail.title)}")
                    }
                },
                onItem = remember(nav, playlistId) {
                    { item: CloudApi.Item -> nav.navigate("clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}") }
                },
            )
        }
    }
}
