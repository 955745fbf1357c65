/*
 * Passes the nav controller unchanged to the speed test screen; the route adds no state.
 */
package com.dortatra.tv

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dortatra.tv.ui.screens.TVSpeedTestScreen

// ─── Speed Test ────────────────────────────────────────────────────────────
@Composable
internal fun TVSpeedTestRoute(nav: NavHostController) {
    TVSpeedTestScreen(nav)
}
