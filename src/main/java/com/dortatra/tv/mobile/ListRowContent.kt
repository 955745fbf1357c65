/*
 * Emits one lazy-list poster item per saved cloud entry, wiring its remove action to shared state
 * and its tap to a detail route.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudListStore

internal fun LazyListScope.ListRowContent(
    myList: List<CloudListStore.Entry>,
    nav: NavController,
    playlistId: String,
    removeListEntry: MutableState<CloudListStore.Entry?>,
) {
    myList.forEachIndexed { i, e ->
        item(key = "ml-${e.mediaType}-${e.tmdbId}-$i") {
            val poster = e.asItem()
            // Only records the entry in the shared state; nothing is removed here.
            val onRemove = remember(e) {
                { removeListEntry.value = e }
            }
            // Tap → straight to the cloud detail page.
            val onOpenDetail = remember(nav, playlistId, e) {
                { nav.navigate("mclouddetail/$playlistId/${e.mediaType}/${e.tmdbId}") }
            }
            MobileCloudPoster(poster, onRemove, onOpenDetail)
        }
    }
}
