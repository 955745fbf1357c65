/*
 * Navigates to the "home" route, first popping the back stack up to destination 0, inclusive.
 */
package com.dortatra.tv.ui.screens

import androidx.navigation.NavController

internal class NavigateHome(private val nav: NavController) : (() -> Unit) {
    override fun invoke() {
        nav.navigate("home") {
            popUpTo(0) { inclusive = true }
        }
    }
}
