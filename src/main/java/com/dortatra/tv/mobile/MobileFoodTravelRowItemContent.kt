/*
 * Renders one poster in a rail's item row, and a tap navigates to the cloud detail route for that
 * item within the playlist.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal class MobileFoodTravelRowItemContent(
    private val items: List<CloudApi.Item>,
    private val nav: NavController,
    private val playlistId: String,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val it = items[i]
        MobileCloudPoster(
            item = it,
            onClick = {
                nav.navigate(
                    "mclouddetail/$playlistId/${it.mediaType}/${it.tmdbId}",
                )
            },
        )
    }
}
