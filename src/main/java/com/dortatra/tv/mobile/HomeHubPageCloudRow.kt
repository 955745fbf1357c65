/*
 * Shows the cloud list entries as a horizontally scrolling row of posters inside a lazy list item.
 * A tap navigates to the entry's cloud detail route for this playlist. A long press writes the
 * entry into the shared mutable state, so the code that owns that state sees which entry was
 * pressed.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudListStore

internal class HomeHubPageCloudRow(
    val cloudMyList: List<CloudListStore.Entry>,
    val nav: NavController,
    val playlistId: String,
    val mlLongPressDelegate: MutableState<CloudListStore.Entry?>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Keys combine media type and tmdb id, so the same id under two media types stays
            // distinct. Two entries with equal type and id would repeat a key, which LazyRow
            // rejects.
            items(
                count = cloudMyList.size,
                key = { i ->
                    val e = cloudMyList[i]
                    "ml-${e.mediaType}-${e.tmdbId}"
                },
            ) { i ->
                val e = cloudMyList[i]
                val item = e.asItem()
                // Remembered per entry, so recomposition reuses the same lambda objects unless the
                // entry (or nav/playlistId) changes.
                val onLongPress = remember(e) {
                    { mlLongPressDelegate.value = e }
                }
                val onClick = remember(nav, playlistId, e) {
                    { nav.navigate("mclouddetail/$playlistId/${e.mediaType}/${e.tmdbId}") }
                }
                MobileCloudPoster(item = item, onLongClick = onLongPress, onClick = onClick)
            }
        }
    }
}
