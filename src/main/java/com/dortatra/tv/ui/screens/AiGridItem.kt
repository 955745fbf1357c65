/*
 * Draws one grid cell for the item at the given index; clicking it navigates to that item's cloud
 * detail route.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

class AiGridItem(
    private val items: List<CloudApi.Item>,
    private val nav: NavController,
    private val playlistId: String,
) {
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        val it = items[index]
        // The route joins playlistId, mediaType and tmdbId in that order, separated by slashes.
        AiGridCard(item = it, onClick = {
            nav.navigate("clouddetail/$playlistId/${it.mediaType}/${it.tmdbId}")
        })
    }
}
