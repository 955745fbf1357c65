/*
 * Renders one cloud search result as a grid card whose tap runs a CloudSearchNavigateAction. The
 * action is remembered per context, controller, playlist and item, so recomposition reuses it. It
 * reads the query state only when tapped.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dortatra.tv.data.CloudApi

class CloudSearchCardItem(
    private val items: List<CloudApi.Item>,
    private val ctx: android.content.Context,
    private val nav: androidx.navigation.NavController,
    private val playlistId: String,
    private val debouncedState: androidx.compose.runtime.MutableState<String>,
    private val historyVersionState: androidx.compose.runtime.MutableState<Int>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        // Throws if i is outside items.
        val item = items[i]
        val onClick = remember(ctx, nav, playlistId, item) {
            CloudSearchNavigateAction(ctx, nav, playlistId, item, debouncedState, historyVersionState)
        }
        CloudSearchGridCard(item, onClick = onClick)
    }
}
