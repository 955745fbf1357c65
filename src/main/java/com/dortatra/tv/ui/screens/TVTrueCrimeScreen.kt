/*
 * Loads the True Crime catalog once when the screen enters composition and keeps loading, error
 * and catalog in remembered state. From that catalog it builds a hero spec and one rail row per
 * rail inside the discovery shell. Search, each rail's see-all grid and each item's detail page
 * are reached by route strings that all carry playlistId.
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

// True Crime genre page on the shared discovery shell, with a crime-red accent.
private val TcRed = Color(0xFFE11D48)

@Composable
fun TVTrueCrimeScreen(
    nav: NavController,
    playlistId: String
) {
    var catalog by remember { mutableStateOf<CloudApi.TrueCrimeCatalog?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        loading = true
        runCatching { CloudApi.trueCrime() }
            .onSuccess { s ->
                catalog = s
                // A successful call that returns null or no rails still sets an error message, so
                // the shell gets an explanation rather than only an empty flag.
                error = if (s == null || s.rails.isEmpty()) "True Crime isn't available right now." else null
            }
            .onFailure { error = it.message ?: "Failed to load True Crime" }
        // Runs after either outcome, because runCatching turns a thrown failure into a value
        // instead of ending the effect.
        loading = false
    }

    val cat = catalog
    // The spec is rebuilt only when the catalog changes; countLabel stays null unless totalUnique
    // is positive, e.g. 42 gives "42 REAL CASES".
    remember(cat) {
        DiscoveryHeroSpec(
            eyebrow = "🔪 TRUE CRIME",
            title = "True Crime",
            blurb = "Serial killers, cults, cold cases, scams & the scandals that shocked the world — every title a verified documentary.",
            countLabel = cat?.totalUnique?.takeIf { it > 0 }?.let { "$it REAL CASES" },
            accent = TcRed,
            heroBg = Color(0xFF0A0507),
            art = cat?.hero?.mapNotNull { it.backdrop } ?: emptyList(),
        )
    }.let { spec ->
        TVDiscoveryShell(
            spec = spec,
            loading = loading,
            empty = cat == null || cat.rails.isEmpty(),
            error = error,
            onSearch = { nav.navigate("truecrimesearch/$playlistId") },
        ) {
            // Adding the index keeps lazy-list keys unique even if two rails share an id.
            itemsIndexed(cat?.rails ?: emptyList(), key = { i, r -> "${r.id}-$i" }) { _, rail ->
                DiscoveryRailRow(
                    title = rail.title,
                    badge = rail.badge,
                    subtitle = rail.subtitle,
                    items = rail.items,
                    total = rail.count,
                    accent = TcRed,
                    onSeeAll = {
                        nav.navigate("truecrimegrid/$playlistId/${rail.id}?title=${Uri.encode(rail.title)}")
                    },
                ) { item -> nav.navigate("clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}") }
            }
        }
    }
}
