/*
 * Passes the nav controller unchanged to the diagnostics screen; the route itself holds no state.
 */
package com.dortatra.tv

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dortatra.tv.ui.screens.TVDiagnosticsScreen

// ─── Diagnostics hub ───────────────────────────────────────────────────────
@Composable
internal fun TVDiagnosticsRoute(nav: NavHostController) {
    TVDiagnosticsScreen(nav)
}
