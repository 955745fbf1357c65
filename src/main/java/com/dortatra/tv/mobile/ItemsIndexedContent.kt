package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

/**
 * Captures the list, controller and listId so each cell draws the item at its index.
 */
private class ItemsIndexedContent(
    private val items: List<CloudApi.Item>,
    private val nav: NavController,
    private val listId: String,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, it: Int) = scope.run {
        val item = items[it]
        // For example, listId "top", mediaType "tv" and tmdbId 42 give the route
        // mclouddetail/top/tv/42.
        MobileAiCard(item) { nav.navigate("mclouddetail/$listId/${item.mediaType}/${item.tmdbId}") }
    }
}
