/*
 * Shows one movie collection in a lazy list as a backdrop card. It reads the collection at the
 * given index, which must be within the bounds of items, and builds a click handler that opens one
 * of two routes depending on PlayerBuilder.isDevChannel().
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.ui.screens.home.MovieCollection

class CollectionItemContent(
    private val items: List<MovieCollection>,
    private val nav: NavController,
    private val playlistId: String
) {
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int
    ) {
        val collection = items[index]
        val displayName = collection.displayName
        val tagline = collection.tagline
        val backdropUrl = collection.backdropUrl
        val accent = collection.accent
        // Keyed on nav, playlistId and collection, so the lambda is rebuilt only when one of these
        // changes.
        val onClick: () -> Unit = remember(nav, playlistId, collection) {
            {
                if (PlayerBuilder.isDevChannel()) {
                    // The display name is URI-encoded so that spaces or slashes cannot break the
                    // route, and addonKey is left empty.
                    nav.navigate("mcloudgrid/" + playlistId + "/movie/collection_" + collection.tmdbCollectionId + "?title=" + Uri.encode(collection.displayName) + "&addonKey=")
                } else {
                    nav.navigate("mcollection/" + playlistId + "/" + collection.tmdbCollectionId + "/" + Uri.encode(collection.displayName))
                }
            }
        }
        BackdropCard(displayName, tagline, backdropUrl, accent, onClick)
    }
}
