/*
 * Turns a back-stack entry's arguments into a MobileYearMoviesScreen call and passes along the
 * held NavHostController.
 */
package com.dortatra.tv.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** Stateless AnimatedContentScope content for year-movies routes. */
internal class MobileYearMoviesContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, bs: NavBackStackEntry) {
        // A missing playlistId becomes an empty string, and year arrives as a string, so "2001"
        // gives 2001 while absent or unparsable text gives 0.
        MobileYearMoviesScreen(
            nav,
            bs.arguments?.getString("playlistId").orEmpty(),
            bs.arguments?.getString("year")?.toIntOrNull() ?: 0,
        )
    }
}
