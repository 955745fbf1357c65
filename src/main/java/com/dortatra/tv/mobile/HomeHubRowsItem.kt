/*
 * Draws one horizontally scrolling row of continue-watching cards from two lists, cloud entries
 * first and then local ones. Cloud entries are converted into the local entry shape so that
 * HubCwCard can draw both kinds. Long presses only store the pressed entry in a state holder owned
 * by the caller.
 */
package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.WatchProgressStore
import kotlinx.coroutines.CoroutineScope

// Resume tiles: cloud-synced entries first, then the local watch progress entries.
@Composable
internal fun LazyItemScope.HomeHubRowsItem(
                cloudCw: List<CloudProgressStore.Entry>,
                scope: CoroutineScope,
                context: Context,
                navController: NavController,
                playlistId: String,
                cwEntries: List<WatchProgressStore.Entry>,
                cwLongPressTarget: MutableState<WatchProgressStore.Entry?>,
                cloudCwLongPress: MutableState<CloudProgressStore.Entry?>,
                cloudResolving: MutableState<Boolean>,
                playlist: Playlist,
) {
        // Both groups share this one row, so cloud and local cards scroll together with nothing
        // between them.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The "cloud_" and "local_" prefixes keep the two groups' keys apart. Adding the media
            // type keeps a movie and a show with the same id distinct, for example
            // "cloud_movie_550" and "cloud_tv_550".
            items(
                cloudCw.size,
                key = { idx -> "cloud_${cloudCw[idx].mediaType}_${cloudCw[idx].tmdbId}" },
                contentType = { _ -> null }
            ) { idx ->
                val entry = cloudCw[idx]
                // Cloud entries use "tv" for shows; the local card model uses "series".
                val wp = WatchProgressStore.Entry(
                    entry.tmdbId,
                    if (entry.mediaType == "tv") "series" else "movie",
                    entry.title,
                    entry.poster,
                    entry.positionMs,
                    entry.durationMs,
                    entry.updatedAt,
                )
                // onClick receives the original cloud entry rather than wp, so that path keeps the
                // cloud media type. It also gets the scope and the cloudResolving flag.
                HubCwCard(
                    entry = wp,
                    onClick = { onCloudCwClick(entry, scope, cloudResolving, context, navController, playlistId) },
                    onLongClick = { cloudCwLongPress.value = entry },
                )
            }
            // Local keys use streamId alone, so cwEntries must hold at most one entry per streamId or
            // Compose rejects the duplicate key.
            items(
                cwEntries.size,
                key = { idx -> "local_${cwEntries[idx].streamId}" },
                contentType = { _ -> null }
            ) { idx ->
                val entry = cwEntries[idx]
                // Local cards go through playWatchEntry, which needs the playlist. Cloud cards do
                // not pass it.
                HubCwCard(
                    entry = entry,
                    onClick = { playWatchEntry(playlist, entry, navController, playlistId) },
                    onLongClick = { cwLongPressTarget.value = entry },
                )
            }
        }
}
