/*
 * Callback that runs once a play result for the next episode arrives. It advances the next-episode
 * context, records series playback metadata keyed by show, season and episode, and opens the
 * player on the result's URL. While navigating it pops the current player entry, so the new player
 * replaces it instead of stacking on top.
 */
package com.dortatra.tv.mobile

import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.NextEpisodeContext
import com.dortatra.tv.data.PlaybackMeta

internal class NavigateToNextEpisode(
    private val context: NextEpisodeContext.Context,
    private val episode: NextEpisodeContext.Episode,
    private val navController: NavController,
    private val playerRoutePattern: String,
) : (CloudApi.PlayResult) -> Unit {
    override fun invoke(play: CloudApi.PlayResult) {
        NextEpisodeContext.advance(context)
        // Metadata is stored before navigating, with a resume offset of zero for the new episode.
        PlaybackMeta.set(
            PlaybackMeta.Meta(
                kind = "series",
                displayTitle = context.displayTitle,
                poster = context.cloudPoster,
                backdrop = context.cloudBackdrop,
                cloudKey = CloudProgressStore.keyFor(
                    "tv",
                    context.cloudTmdbId,
                    episode.seasonNumber,
                    episode.episodeNumber,
                ),
                cloudResumeMs = 0L,
            ),
        )
        // For example, season 2 episode 5 of "Show" gives "Show S2E5", with no zero padding.
        val title = "${context.displayTitle} S${episode.seasonNumber}E${episode.episodeNumber}"
        navController.navigate(
            mobilePlayerRoute(
                context.playlistId,
                play.url,
                title,
                false,
                poster = context.cloudPoster,
            ),
            PopUpToPlayerRoute(playerRoutePattern),
        )
    }
}
