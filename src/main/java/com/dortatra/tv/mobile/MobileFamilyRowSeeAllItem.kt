/*
 * Shows a family rail's See all tile, which opens that rail's grid screen.
 */
package com.dortatra.tv.mobile

import android.net.Uri

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi

@Composable
private fun LazyItemScope.MobileFamilyRowSeeAllItem(
    rail: CloudApi.FamilyRail,
    nav: NavController,
    playlistId: String,
) {
    // The title is Uri-encoded so spaces or & don't break the query string.
    MobileSeeAllTile { nav.navigate("mfamilygrid/$playlistId/${rail.id}?title=${Uri.encode(rail.title)}") }
}
