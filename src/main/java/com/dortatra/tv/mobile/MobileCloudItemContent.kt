/*
 * Renders one poster per list index. Tapping it navigates to a detail route built from playlistId
 * and the item's mediaType and tmdbId. An index outside items makes items[index] throw.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

private class MobileCloudItemContent(
    private val items: List<CloudApi.Item>,
    private val nav: NavController,
    private val playlistId: String,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index]
        MobileCloudPoster(
            item = item,
            onClick = {
                nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
            },
        )
    }
}
