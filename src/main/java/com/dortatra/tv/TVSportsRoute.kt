/*
 * Opens the sports page for the back-stack entry's playlistId argument, using an empty id when the
 * argument is missing.
 */
package com.dortatra.tv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dortatra.tv.ui.screens.sports.TVSportsPage

// Focus requester kept across recompositions for the sports page.
@Composable
internal fun TVSportsRoute(nav: NavHostController, bs: NavBackStackEntry) {
    val playlistId = bs.arguments?.getString("playlistId") ?: ""
    val sportsFocusRequester = remember { FocusRequester() }
    // The shared no-op lambda fills the callback slot, so the page gets a callback that does
    // nothing when invoked.
    TVSportsPage(
        nav,
        playlistId,
        sportsFocusRequester,
        TVSportsNoOpAction,
        null,
    )
}
