/*
 * Wraps one family poster tile's detail navigation as a plain function object.
 */
package com.dortatra.tv.mobile

import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi

/** Bare navigate-to-detail lambda for one family poster tile. */
private class MobileFamilyRowItemNav(
    private val nav: NavController,
    private val playlistId: String,
    private val item: CloudApi.Item,
) : () -> Unit {
    override fun invoke() {
        // Each call adds another detail destination to the back stack.
        nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
    }
}
