/*
 * Pushes the "speedtest" route onto the given controller's back stack.
 */
package com.dortatra.tv.ui.screens

import androidx.navigation.NavController

internal fun SpeedTestNavigation(nav: NavController) {
    nav.navigate("speedtest")
}
