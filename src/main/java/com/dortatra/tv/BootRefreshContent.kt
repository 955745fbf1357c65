/*
 * Hosts BootRefreshScreen for a route and hands it a completion callback built from the navigation
 * controller, the context and the isMate flag; the scope and back-stack entry go unused.
 */
package com.dortatra.tv

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dortatra.tv.ui.boot.BootRefreshScreen

/** Boot-phase refresh screen. */
class BootRefreshContent(
    private val nav: NavHostController,
    private val ctx: Context,
    private val isMate: Boolean,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // remember keys on nav and ctx only, so a different isMate with the same pair reuses the
        // earlier callback.
        BootRefreshScreen(onComplete = remember(nav, ctx) { BootRefreshAction(nav, ctx, isMate) })
    }
}
