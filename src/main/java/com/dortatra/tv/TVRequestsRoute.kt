/*
 * Opens the same requests screen as TVMyRequestsRoute, for the entry's playlistId argument or an
 * empty id when it is absent.
 */
package com.dortatra.tv

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dortatra.tv.ui.requests.TVMyRequestsScreen

@Composable
internal fun TVRequestsRoute(nav: NavHostController, bs: NavBackStackEntry) {
    val playlistId = bs.arguments?.getString("playlistId") ?: ""
    TVMyRequestsScreen(nav, playlistId)
}
