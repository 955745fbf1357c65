/*
 * Pushes the "diag" route onto the given controller's back stack.
 */
package com.dortatra.tv.ui.screens

import androidx.navigation.NavController

internal fun CrashLogNavigation(nav: NavController) {
    nav.navigate("diag")
}
