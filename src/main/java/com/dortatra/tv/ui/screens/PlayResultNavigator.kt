/*
 * Handles the playable result for the next cloud episode. It builds a progress key from the TMDB
 * id, season and episode, then publishes series PlaybackMeta carrying that key and a zero resume
 * position. Last, it opens a new player route that replaces the current player on the back stack.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.NextEpisodeContext
import com.dortatra.tv.data.PlaybackMeta
import com.dortatra.tv.data.PlayerBuilder
import kotlinx.coroutines.CoroutineScope

/**
 * Goes to the episode found: sets PlaybackMeta with the cloud progress key
 * and replaces the player's current route.
 */
internal class PlayResultNavigator(
    val cAlive: NextEpisodeContext.Context,
    val nx: NextEpisodeContext.Episode,
    val cloudName: String,
    val scope: CoroutineScope,
    val nav: NavController,
) : (CloudApi.PlayResult) -> Unit {
override fun invoke(result: CloudApi.PlayResult) {
        val key = CloudProgressStore.keyFor("tv", cAlive.cloudTmdbId, nx.seasonNumber, nx.episodeNumber)
        // This is set before nav.navigate, so the meta is already in place when the new route
        // opens.
        PlaybackMeta.set(
            PlaybackMeta.Meta(
                kind = "series",
                displayTitle = cAlive.displayTitle,
                poster = cAlive.cloudPoster,
                backdrop = cAlive.cloudBackdrop,
                cloudKey = key,
                cloudResumeMs = 0L,
            )
        )
        // Encoding keeps slashes in the URL or name from splitting the route's segments, and the
        // live flag is false.
        val route = "player/${cAlive.playlistId}/${Uri.encode(result.url)}/" +
            "${Uri.encode(cloudName)}/${false}"
        // Clears the VOD HTTP pool before navigating.
        scope.runCatching { PlayerBuilder.evictVodHttpPool() }
        nav.navigate(route) {
            // The inclusive pop removes the current player, so Back does not return to the
            // previous episode.
            popUpTo("player/{playlistId}/{streamUrl}/{channelName}/{isLive}") {
                inclusive = true
            }
        }
    }
}
