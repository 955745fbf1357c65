package com.dortatra.tv.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.EpisodeWatchedStore
import com.dortatra.tv.data.MemoryCheckpoint
import com.dortatra.tv.data.NextEpisodeContext
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.data.SubtitleSearchContext
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.ui.CloudPlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Shared "play the Up Next episode NOW" routine.
 *
 * Marks the current episode watched, advances the episode context and then
 * opens the next episode, either directly from the Xtream server (no TMDB id)
 * or through the cloud resolver. If the cloud start fails, the Up Next context
 * is consumed and the transition overlay is hidden again.
 */
suspend fun CoroutineScope.playUpNext(
    vodStreamId: Int?,
    cAlive: NextEpisodeContext.Context,
    context: Context,
    nx: NextEpisodeContext.Episode,
    nav: NavController,
    upNextTransitionVisible: MutableState<Boolean>,
) {
    // Give the player a brief tick, then mark the current episode watched
    // and advance the context before the next episode is resolved.
    delay(200)
    if (vodStreamId != null) {
        // A null id means there is nothing to mark. A failed write is ignored so the next episode
        // still starts.
        runCatching { EpisodeWatchedStore.markWatched(context, vodStreamId) }
    }
    NextEpisodeContext.advance(cAlive)

    // Make room in memory before handing off to the player.
    MemoryCheckpoint.ensureHeadroomBeforePlayerHandoff(context)

    // Only an id of exactly 0 takes the Xtream path. Any other value goes through CloudPlay.
    if (cAlive.cloudTmdbId == 0) {
        // ───── XTREAM path (TMDB-less series) ─────
        val url = XtreamApi.episodeUrl(
            cAlive.host, cAlive.username, cAlive.password,
            nx.xtreamId, nx.container,
        )
        // Pool eviction is best effort, and its failure does not block navigation.
        runCatching { PlayerBuilder.evictVodHttpPool() }
        // A blank episode title falls back to show name plus unpadded numbers, e.g. "Show S2E5".
        val title = nx.title.ifBlank {
            "${cAlive.displayTitle} S${nx.seasonNumber}E${nx.episodeNumber}"
        }
        // Seed the subtitle search context for the new episode.
        SubtitleSearchContext.set(
            SubtitleSearchContext.Query(
                title = cAlive.displayTitle,
                season = nx.seasonNumber,
                episode = nx.episodeNumber.takeIf { it > 0 },
                kind = "episode",
                sourceUrl = url,
            ),
        )
        // The URL and title are Uri.encode'd so their slashes do not split the route into extra
        // segments.
        val route = "player/${cAlive.playlistId}/${Uri.encode(url)}/${Uri.encode(title)}/false"
        nav.navigate(route, ReplacePlayerRoute)
    } else {
        // ───── CINEMATIC resolve + play ─────
        val title = "${cAlive.displayTitle} S${nx.seasonNumber}E${nx.episodeNumber}"
        // This only catches exceptions thrown synchronously by start. Later failures arrive
        // through onError or onCancel.
        runCatching {
            CloudPlay.start(
                CloudPlay.Request(
                    mediaType = "tv",
                    tmdbId = cAlive.cloudTmdbId,
                    season = nx.seasonNumber,
                    episode = nx.episodeNumber,
                    quality = cAlive.cloudQuality,
                    title = cAlive.displayTitle,
                    backdrop = cAlive.cloudBackdrop,
                    poster = cAlive.cloudPoster,
                    autoPlay = true,
                ),
                onOk = PlayResultNavigator(cAlive, nx, title, this, nav),
                onError = UpNextBailOnText(upNextTransitionVisible),
                onCancel = UpNextBailOnTap(upNextTransitionVisible),
            )
        }.onFailure {
            bailUpNext(upNextTransitionVisible)
        }
    }
}

/**
 * Runs after advance() has already happened, so Up Next is consumed rather than retried.
 */
internal fun bailUpNext(upNextTransitionVisible: MutableState<Boolean>) {
    NextEpisodeContext.consume()
    upNextTransitionVisible.value = false
}
