/*
 * Click handler for one True Crime poster.
 */
package com.dortatra.tv.mobile

import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi

internal class MobileTrueCrimeItemClick(private val nav: NavController, private val playlistId: String, private val item: CloudApi.Item) : Function0<Unit> {
    override fun invoke() {
        // The route is built from the playlist id, item mediaType and tmdbId, in that order.
        nav.navigate("mclouddetail/${playlistId}/${item.mediaType}/${item.tmdbId}")
    }
}
