/*
 * Acts as a click handler object. It records the current query as a search term, increments the
 * history version, then navigates to the item's detail route.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudPrefs

internal class CloudSearchNavigateAction(
    private val ctx: android.content.Context,
    private val nav: androidx.navigation.NavController,
    private val playlistId: String,
    private val item: CloudApi.Item,
    private val debouncedState: androidx.compose.runtime.MutableState<String>,
    private val historyVersionState: androidx.compose.runtime.MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        CloudPrefs.addSearchTerm(ctx, debouncedState.value)
        val version = historyVersionState.value
        historyVersionState.value = version + 1
        // For example, playlist p1 and tmdbId 42 give mclouddetail/p1/<mediaType>/42.
        nav.navigate("mclouddetail/$playlistId/${item.mediaType}/${item.tmdbId}")
    }
}
