/*
 * Shows the recently watched channels as a horizontal lazy list nested inside one item of the
 * parent list, handing every card to recentChannelItems with the same playlist, navigation and
 * playlist id.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.RecentChannelStore

/** "Recently watched channels" row. */
@Composable
internal fun LazyItemScope.HomeHubRecentRowItem(
    channelHistory: List<Pair<Int, RecentChannelStore.Meta>>,
    playlist: Playlist?,
    nav: NavController,
    playlistId: String,
) {
    // The 20dp side padding matches the header row's.
    androidx.compose.foundation.lazy.LazyRow(
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) { recentChannelItems(channelHistory, playlist, nav, playlistId) }
}
