/*
 * Opens the collection detail screen for a route by reading playlistId, collectionId and name from
 * the back-stack arguments and passing them with the controller.
 */
package com.dortatra.tv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dortatra.tv.ui.screens.TVCollectionDetailScreen

class TVCollectionDetailContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, bs: NavBackStackEntry) {
        val playlistId   = bs.arguments?.getString("playlistId")   ?: ""
        // The id arrives as text: "42" becomes 42, while a missing or non-numeric value such as
        // "abc" falls back to 0.
        val collectionId = bs.arguments?.getString("collectionId")?.toIntOrNull() ?: 0
        // A missing name or playlistId becomes an empty string.
        val name         = bs.arguments?.getString("name")         ?: ""
        TVCollectionDetailScreen(nav, playlistId, collectionId, name)
    }
}
