/*
 * Passes the nav controller unchanged to the playback diagnostics screen; the route adds no state.
 */
package com.dortatra.tv

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dortatra.tv.ui.screens.TVPlaybackDiagScreen

// ─── Playback diagnostics ──────────────────────────────────────────────────
@Composable
internal fun TVPlaybackDiagRoute(nav: NavHostController) {
    TVPlaybackDiagScreen(nav)
}
