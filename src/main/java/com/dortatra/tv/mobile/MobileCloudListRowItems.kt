package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudListStore

/**
 * Items of the My List row: one poster per entry, keyed with the
 * `ml-` prefix. Each poster can either mark its entry for removal
 * (via [removeListEntry]) or open the entry's detail screen.
 */
internal class MobileCloudListRowItems(
    private val myList: List<CloudListStore.Entry>,
    private val nav: NavController,
    private val playlistId: String,
    private val removeListEntry: MutableState<CloudListStore.Entry?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // The index makes keys unique even when two entries share mediaType and tmdbId. Lazy lists
        // reject duplicate keys. For example, two "movie"/42 entries become "ml-movie-42-0" and
        // "ml-movie-42-1".
        myList.forEachIndexed { i, entry ->
            lazyRow.item(key = "ml-${entry.mediaType}-${entry.tmdbId}-$i") {
                val item = entry.asItem()
                // The first callback only marks the entry for removal. The second builds the
                // detail route from playlistId, mediaType and tmdbId.
                MobileCloudPoster(
                    item,
                    { removeListEntry.value = entry },
                    { nav.navigate("mclouddetail/$playlistId/${entry.mediaType}/${entry.tmdbId}") },
                )
            }
        }
    }
}
