/*
 * Renders one cloud rail entry as a poster card that opens that item's clouddetail route when
 * clicked.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

class CloudRailItemContent(val items: List<Any?>, val nav: NavController, val playlistId: String) {

    @Composable
    internal fun LazyItemScope.Content(index: Int) {
        val item = items[index] as CloudApi.Item
        // Keyed on nav, playlistId and item, so the click lambda stays the same object across
        // recompositions until one of these changes.
        val onClick = remember(nav, playlistId, item) {
            { -> nav.navigate("clouddetail/$playlistId/${item.mediaType}/${item.tmdbId}") }
        }
        CloudPosterCard(item, onClick = onClick)
    }
}
