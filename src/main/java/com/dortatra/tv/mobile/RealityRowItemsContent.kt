/*
 * Draws the poster at one index of a reality rail row and opens that title's cloud detail page
 * when it is clicked.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal class RealityRowItemsContent(
    private val items: List<*>,
    private val nav: NavController,
    private val playlistId: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The list is untyped, so each entry must be a CloudApi.Item or this cast throws.
        val item = items[index] as CloudApi.Item
        MobileCloudPoster(
            item = item,
            onClick = remember(nav, playlistId, item) {
                { nav.navigate("mclouddetail/${playlistId}/${item.mediaType}/${item.tmdbId}") }
            },
        )
    }
}
