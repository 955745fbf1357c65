/*
 * Renders one channel history entry as a hub tile. Each entry pairs a store id with its saved
 * metadata. Together with the playlist and nav controller, these build the tile's
 * HomeHubChannelAction.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.RecentChannelStore

internal class HomeHubItemContent(
    private val items: List<Pair<Int, RecentChannelStore.Meta>>,
    private val playlist: Playlist,
    private val nav: NavController,
    private val playlistId: String,
) {
    @Composable
    operator fun invoke(index: Int) {
        // The pair's first value is the store id and its second is the metadata that supplies the
        // tile's name and poster.
        val (storeId, meta) = items[index]
        // The metadata is a key too, so a changed entry at the same store id still gets a fresh
        // action.
        val onClick = remember(playlist, storeId, nav, playlistId, meta) {
            HomeHubChannelAction(playlist, storeId, nav, playlistId, meta)
        }
        HubChannelTile(
            name = meta.name,
            posterUrl = meta.poster,
            onClick = onClick,
        )
    }
}
