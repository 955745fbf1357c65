/*
 * Grid cell renderers, looked up by index, for lists of cloud items. Each one holds its list and
 * navigation inputs, so the grid's item callback only passes an index. ItemsIndexedContent shows a
 * MobileAiCard that opens a detail route. CloudSearchItemsIndexedContent casts its untyped entries
 * and shows a search card whose click action is remembered.
 */
package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal class ItemsIndexedContent(
    private val items: List<CloudApi.Item>,
    private val nav: NavController,
    private val listId: String,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, it: Int) = scope.run {
        val item = items[it]
        // For example, listId "top", mediaType "movie" and tmdbId 550 navigate to
        // "mclouddetail/top/movie/550".
        MobileAiCard(item) { nav.navigate("mclouddetail/$listId/${item.mediaType}/${item.tmdbId}") }
    }
}

/**
 * The cloud search result card at each index; the click handler is remembered and rebuilt only
 * when its inputs change.
 */
internal class CloudSearchItemsIndexedContent(
    private val items: List<Any?>,
    private val ctx: Context,
    private val nav: NavController,
    private val playlistId: String,
    private val debounced: MutableState<String>,
    private val historyVersion: MutableState<Int>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws ClassCastException for an entry that is null or not a CloudApi.Item.
        val it = items[index] as CloudApi.Item
        // debounced and historyVersion are not remember keys, so passing new state objects keeps
        // the earlier action.
        val onClick = remember(ctx, nav, playlistId, it) {
            CloudSearchNavigateAction(ctx, nav, playlistId, it, debounced, historyVersion)
        }
        CloudSearchGridCard(it, onClick)
    }
}
