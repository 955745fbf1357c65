/*
 * Renders the catalog item at a list index as a cloud poster. Tapping it opens the cloud detail
 * route for this playlist, media type and tmdb id.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

class HallmarkRowItemContent(
    private val items: List<CloudApi.Item>,
    private val nav: NavController,
    private val playlistId: String,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        MobileCloudPoster(item, onClick = {
            nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
        })
    }
}
