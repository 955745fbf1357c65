/*
 * Renders the same card as CloudSearchCardItem, but the tap handler is an inline lambda that does
 * what CloudSearchNavigateAction does. It saves the query to search history, bumps the history
 * version, then opens the detail route.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudPrefs

class CloudSearchCardItemInline(
    private val items: List<CloudApi.Item>,
    private val ctx: android.content.Context,
    private val nav: androidx.navigation.NavController,
    private val playlistId: String,
    private val debouncedState: androidx.compose.runtime.MutableState<String>,
    private val historyVersionState: androidx.compose.runtime.MutableState<Int>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        val onClick = remember(ctx, nav, playlistId, item) {
            {
                // The query is read at tap time, so the saved term is the one current at the
                // click.
                CloudPrefs.addSearchTerm(ctx, debouncedState.value)
                val version = historyVersionState.value
                // Composables reading this state recompose and show the new history.
                historyVersionState.value = version + 1
                nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
            }
        }
        CloudSearchGridCard(item, onClick = onClick)
    }
}
