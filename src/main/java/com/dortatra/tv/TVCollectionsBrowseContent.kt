/*
 * Opens the cloud collections screen for a route, passing the navigation controller and the
 * playlistId taken from the back-stack arguments.
 */
package com.dortatra.tv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dortatra.tv.ui.screens.TVCloudCollectionsScreen

class TVCollectionsBrowseContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, bs: NavBackStackEntry) {
        // Missing arguments or key yield an empty string rather than null.
        val playlistId = bs.arguments?.getString("playlistId") ?: ""
        TVCloudCollectionsScreen(nav, playlistId)
    }
}
