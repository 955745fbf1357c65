/*
 * Passes the nav controller unchanged to the home screen; no state of its own.
 */
package com.dortatra.tv

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dortatra.tv.ui.screens.TVHomeScreen

// Home screen route.
@Composable
internal fun TVHomeRoute(nav: NavHostController) {
    TVHomeScreen(nav)
}
