/*
 * Handles a successful stream resolution. It ends the resolving state, then passes the result to
 * CamGate.confirm with a TVCloudDetailPlayAction as the play callback. The confirmation and the
 * playback action receive the same title.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.CamGate

internal class TVCloudDetailPlayResultHandler(
    private val resumeMs: Long,
    private val resolving: MutableState<Boolean>,
    private val detail: MutableState<CloudApi.Detail?>,
    private val mediaType: String,
    private val tmdbId: Int,
    private val season: Int?,
    private val episode: Int?,
    private val nav: NavController,
    private val playlistId: String,
) : (CloudApi.PlayResult) -> Unit {
    override fun invoke(r: CloudApi.PlayResult) {
        resolving.value = false
        // Prefer the detail title, then the resolved title, then a generic fallback
        val title = detail.value?.item?.title ?: r.title.ifBlank { "Cloud" }
        CamGate.confirm(
            r = r,
            title = title,
            canResume = resumeMs > 0,
            onPlay = TVCloudDetailPlayAction(
                mediaType,
                title,
                tmdbId,
                season,
                episode,
                resumeMs,
                nav,
                playlistId,
                r,
                detail,
            ),
        )
    }
}
