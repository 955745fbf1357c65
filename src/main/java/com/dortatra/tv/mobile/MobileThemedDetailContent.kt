/*
 * Turns a back-stack entry's arguments into a MobileThemedDetailScreen call and passes along the
 * held NavHostController.
 */
package com.dortatra.tv.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** Stateless AnimatedContentScope content for themed detail routes. */
internal class MobileThemedDetailContent(private val nav: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, bs: NavBackStackEntry) {
        // Each string argument becomes an empty string when the entry has no arguments bundle or
        // lacks that key.
        MobileThemedDetailScreen(
            nav,
            bs.arguments?.getString("playlistId").orEmpty(),
            bs.arguments?.getString("themeId").orEmpty(),
        )
    }
}
