/*
 * Builds the My List lazy row as a function value over LazyListScope, adding one poster card per
 * stored entry. A click navigates to the cloud detail route built from playlist id, media type and
 * tmdb id. A long press writes the entry into the shared removal state, which the removal prompt
 * reads.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudListStore

/**
 * My List row: each card opens the cloud detail page for its title; the other
 * callback opens the removal prompt for that entry.
 */
internal class CloudListRowContent(
    private val myList: List<CloudListStore.Entry>,
    private val nav: NavController,
    private val playlistId: String,
    private val removeListFor: MutableState<CloudListStore.Entry?>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyRow: LazyListScope) {
        val list = myList
        // Keys join media type, tmdb id and index, so a title listed twice still gets distinct
        // keys. contentType reads the entry but returns null, so every card shares one content
        // type.
        lazyRow.items(
                count = list.size,
                key = { index ->
                    val e = list[index]
                    "ml-${e.mediaType}-${e.tmdbId}-$index"
                },
                contentType = { index -> list[index]; null }
        ) { index ->
            val entry = list[index]
            val item = entry.asItem()
            CloudPosterCard(
                item = item,
                onLongPress = {
                    removeListFor.value = entry
                },
                onClick = {
                    nav.navigate("clouddetail/$playlistId/${entry.mediaType}/${entry.tmdbId}")
                }
            )
        }
    }
}
