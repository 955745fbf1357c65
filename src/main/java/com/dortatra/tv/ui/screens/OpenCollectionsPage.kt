/*
 * Each call overwrites currentPage with "collections", the same value OpenCollections writes.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenCollectionsPage(private val currentPage: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        currentPage.value = "collections"
    }
}
