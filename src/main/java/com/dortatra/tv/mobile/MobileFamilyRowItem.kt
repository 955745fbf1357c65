/*
 * Draws the family-row poster at index i, opening its cloud detail screen on tap.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi

@Composable
private fun LazyItemScope.MobileFamilyRowItem(
    items: List<CloudApi.Item>,
    i: Int,
    nav: NavController,
    playlistId: String,
) {
    // i must lie within items, or this throws.
    val item = items[i]
    MobileCloudPoster(item) { nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}") }
}
