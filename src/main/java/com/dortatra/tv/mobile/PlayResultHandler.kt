/*
 * Turns a resolved cloud play result into navigation to the mobile player. The resolving flag is
 * cleared first and a title is chosen; then, only inside the CamGate.confirm callback, playback
 * metadata is stored and then the player route is opened.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.PlaybackMeta
import com.dortatra.tv.ui.CamGate

/**
 * Handles a resolved play result: stops resolving, asks CamGate for
 * confirmation, then records the playback metadata and opens the player route.
 */
internal class PlayResultHandler(
    private val resumeMs: Long,
    private val resolving: MutableState<Boolean>,
    private val detailState: MutableState<CloudApi.Detail?>,
    private val mediaType: String,
    private val tmdbId: Int,
    private val season: Int?,
    private val episode: Int?,
    private val nav: NavController,
    private val playlistId: String,
) : (CloudApi.PlayResult) -> Unit {
    override fun invoke(result: CloudApi.PlayResult) {
        // Cleared up front, whether or not the confirmation block later runs.
        resolving.value = false
        // Prefers the loaded detail's title, then the result's title, else "Cloud"; for example,
        // no detail and a title of "  " gives "Cloud".
        val title = detailState.value?.item?.title ?: result.title.ifBlank { "Cloud" }
        // The third argument is true only for a positive resume position, so a resumeMs of 0
        // passes false.
        CamGate.confirm(result, title, resumeMs > 0) {
            // A mediaType of "tv" is stored as kind "series"; any other value becomes "movie".
            PlaybackMeta.set(
                PlaybackMeta.Meta(
                    kind = if (mediaType == "tv") "series" else "movie",
                    displayTitle = title,
                    poster = detailState.value?.item?.poster,
                    backdrop = detailState.value?.item?.backdrop,
                    cloudKey = CloudProgressStore.keyFor(
                        mediaType, tmdbId, season, episode,
                    ),
                    cloudResumeMs = resumeMs,
                ),
            )
            // Ambient learning is always switched off for playback opened from here.
            nav.navigate(
                mobilePlayerRoute(
                    playlistId = playlistId,
                    url = result.url,
                    title = title,
                    allowAmbientLearning = false,
                    poster = detailState.value?.item?.poster,
                ),
            )
        }
    }
}
