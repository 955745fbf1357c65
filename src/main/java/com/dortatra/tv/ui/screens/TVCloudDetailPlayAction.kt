/*
 * Starts playback of a resolved cloud stream in two steps. It first records metadata with
 * PlaybackMeta.set, then navigates to the player route. The metadata holds a progress key built
 * from media type, id, season and episode, along with the resume position. Poster and backdrop
 * come from the current detail state, so they are null while it is unset.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.PlaybackMeta

internal class TVCloudDetailPlayAction(
    private val mediaType: String,
    private val title: String,
    private val tmdbId: Int,
    private val season: Int?,
    private val episode: Int?,
    private val resumeMs: Long,
    private val nav: NavController,
    private val playlistId: String,
    private val r: CloudApi.PlayResult,
    private val detail: MutableState<CloudApi.Detail?>,
) : () -> Unit {
    override fun invoke() {
        PlaybackMeta.set(
            PlaybackMeta.Meta(
                kind = if (mediaType == "tv") "series" else "movie",
                displayTitle = title,
                poster = detail.value?.item?.poster,
                backdrop = detail.value?.item?.backdrop,
                cloudKey = CloudProgressStore.keyFor(mediaType, tmdbId, season, episode),
                cloudResumeMs = resumeMs,
            )
        )
        nav.navigate(
            "player/${Uri.encode(playlistId)}/${Uri.encode(r.url)}/${Uri.encode(title)}/false"
        )
    }
}
