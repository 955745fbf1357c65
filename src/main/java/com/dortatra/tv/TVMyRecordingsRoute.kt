/*
 * Opens the recordings screen for the back-stack entry's playlistId argument; a missing argument
 * is passed on as an empty string.
 */
package com.dortatra.tv

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dortatra.tv.ui.screens.TVMyRecordingsScreen

@Composable
internal fun TVMyRecordingsRoute(nav: NavHostController, bs: NavBackStackEntry) {
    val playlistId = bs.arguments?.getString("playlistId") ?: ""
    TVMyRecordingsScreen(nav, playlistId)
}
