/*
 * Pushes the "playbackdiag" route onto the given controller's back stack.
 */
package com.dortatra.tv.ui.screens

import androidx.navigation.NavController

internal fun PlaybackLogNavigation(nav: NavController) {
    nav.navigate("playbackdiag")
}
