/*
 * Draws a rail's See All tile, which opens the reality grid route for this playlist and rail.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal class MobileRealitySeeAllItem(
    private val nav: NavController,
    private val playlistId: String,
    private val rail: CloudApi.RealityRail,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Encoding keeps spaces or slashes in the title inside the query value, and remember
        // rebuilds the lambda only when nav, playlistId or rail changes.
        MobileSeeAllTile(
            onClick = remember(nav, playlistId, rail) {
                { nav.navigate("mrealitygrid/${playlistId}/${rail.id}?title=${Uri.encode(rail.title)}") }
            },
        )
    }
}
