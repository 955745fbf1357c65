/*
 * Picks between the Canada lock screen and an immediate jump to home. The empty-username path and
 * the screen's retry callback both run the same navigation to HOME, which clears the back stack.
 */
package com.dortatra.tv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.ui.canada.CanadaLockScreen
import java.util.Locale

// Canada lock screen route: shows the lock screen for the lower-cased
// username of the first saved playlist. With no saved username the lock
// screen is skipped.
@Composable
internal fun CanadaLockRoute(nav: NavHostController) {
    val context = LocalContext.current
    // remember reads the store only once while this route stays composed, so a playlist saved
    // later is not seen until the route is entered again.
    val username = remember {
        PlaylistStore.getAll(context).firstOrNull()?.username?.lowercase(Locale.ROOT) ?: ""
    }
    if (username.isEmpty()) {
        // LaunchedEffect keyed on Unit navigates once, after composition, instead of during it.
        LaunchedEffect(Unit) { launchCanadaLockEffect(nav) }
    } else {
        CanadaLockScreen(username, { canadaLockRetry(nav) }, true)
    }
}

private fun launchCanadaLockEffect(nav: NavController) {
    if (nav.currentDestination?.route != NavRoutes.HOME) {
        nav.navigate(NavRoutes.HOME) {
            // Popping up to the start destination inclusively empties the back stack, so Back from
            // home cannot return here.
            popUpTo(nav.graph.findStartDestination().id) { inclusive = true }
            launchSingleTop = true
        }
    }
}

private fun canadaLockRetry(nav: NavController) {
    if (nav.currentDestination?.route != NavRoutes.HOME) {
        nav.navigate(NavRoutes.HOME) {
            popUpTo(nav.graph.findStartDestination().id) { inclusive = true }
            launchSingleTop = true
        }
    }
}
