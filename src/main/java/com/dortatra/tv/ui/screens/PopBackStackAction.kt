/*
 * Wraps one back-stack pop as a no-argument callback and discards its Boolean result.
 */
package com.dortatra.tv.ui.screens

import androidx.navigation.NavController

internal class PopBackStackAction(
    private val nav: NavController,
) : (() -> Unit) {
    override fun invoke() {
        nav.popBackStack()
    }
}
