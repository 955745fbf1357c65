/*
 * Turns a back-stack entry's arguments into a MobileDecadeYearsScreen call and passes along the
 * held NavHostController.
 */
package com.dortatra.tv.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** Stateless AnimatedContentScope content for decade-years routes. */
internal class MobileDecadeYearsContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, bs: NavBackStackEntry) {
        // A missing playlistId becomes an empty string, and a missing or non-numeric startYear
        // such as "199x" becomes 0.
        MobileDecadeYearsScreen(
            nav,
            bs.arguments?.getString("playlistId").orEmpty(),
            bs.arguments?.getString("startYear")?.toIntOrNull() ?: 0,
        )
    }
}
