package com.dortatra.tv.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavController

/**
 * Builds a [SportsPlayer] bound to the caller's nav/playlist/platform.
 * `remember(playlistId)` keeps the same instance across recompositions so
 * the in-flight `busy` state isn't reset by an incidental recompose.
 */
@Composable
fun rememberSportsPlayer(
    nav: NavController,
    playlistId: String,
    mobile: Boolean,
): SportsPlayer {
    val scope = rememberCoroutineScope()
    // Keyed on playlistId alone: a new playlist gives a new player, but a change only in nav,
    // mobile or scope keeps the old one.
    return remember(playlistId) { SportsPlayer(nav, playlistId, mobile, scope) }
}
