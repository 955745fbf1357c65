/*
 * Each call replaces the currentPage value with "themed", with no condition checked.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenThemed(private val currentPage: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        currentPage.value = "themed"
    }
}
