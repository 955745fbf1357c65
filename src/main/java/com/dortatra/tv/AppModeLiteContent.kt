/*
 * Renders the main screen for its route with lite mode forced on, so MateMainScreen sees
 * localIsLiteMode as true whatever an outer provider sets.
 */
package com.dortatra.tv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dortatra.tv.data.localIsLiteMode
import com.dortatra.tv.ui.mate.MateMainScreen

class AppModeLiteContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, bs: NavBackStackEntry) {
        // A missing arguments bundle or playlistId key gives an empty string, never null.
        val playlistId = bs.arguments?.getString("playlistId") ?: ""
        // Provide the lite-mode override directly to MateMainScreen for this route.
        CompositionLocalProvider(localIsLiteMode provides true) {
            MateMainScreen(nav, playlistId)
        }
    }
}
