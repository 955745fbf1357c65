/*
 * Renders one filmography grid slot by looking up the credit at the index and showing it as a card
 * with a remembered click handler.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.TmdbService

/**
 * Per-slot composable for the filmography LazyVerticalGrid.
 */
class MobilePersonItemContent(
    private val items: List<TmdbService.PersonCredit>,
    private val nav: NavController,
    private val playlistId: String?,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must be within items, or the lookup throws.
        val c = items[index]
        // Keyed on all three inputs, so the handler is rebuilt only when one of them changes.
        val onOpen = remember(nav, playlistId, c) { MobileCreditClick(nav, playlistId, c) }
        MobileCreditCard(c, onOpen)
    }
}
