/*
 * Draws the reality screen's rail at the given index as a MobileRealityRow tied to this playlist.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal class RealityScreenItemsContent(
    private val items: List<*>,
    private val nav: NavController,
    private val playlistId: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Entries must be RealityRail values, or else the cast fails.
        MobileRealityRow(items[index] as CloudApi.RealityRail, nav, playlistId)
    }
}
