package com.dortatra.tv.mobile

import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

/**
 * Opens the cloud detail screen for [item] in the given playlist.
 */
internal class CloudRowOpenDetail(
    private val nav: NavController,
    private val playlistId: String,
    private val item: CloudApi.Item,
) : () -> Unit {
    /**
     * Builds the route mclouddetail/{playlistId}/{mediaType}/{tmdbId}, and the segment order must
     * match the destination's route pattern.
     */
    override fun invoke() { nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}") }
}
