/*
 * Adds one list item showing the recommendations rail; picking a recommendation navigates to its
 * clouddetail route.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi

internal fun LazyListScope.RecsSection(
    nav: NavController,
    playlistId: String,
    recs: MutableState<List<CloudApi.Item>>,
) {
    item {
        // The route carries the playlist id, media type and tmdbId, in that order.
        CloudRecsRail(recs.value) { rec ->
            nav.navigate("clouddetail/$playlistId/${rec.mediaType}/${rec.tmdbId}")
        }
    }
}
