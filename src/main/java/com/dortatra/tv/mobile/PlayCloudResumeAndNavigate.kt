/*
 * Success handler for resolving a cloud continue-watching entry. It ends the resolving state,
 * records playback metadata, then opens the mobile player on the resolved URL. A mediaType of tv
 * becomes series, and any other value becomes movie.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.PlaybackMeta

internal class PlayCloudResumeAndNavigate(
    private val c: CloudProgressStore.Entry,
    private val nav: NavController,
    private val playlistId: String,
    private val cloudResolving: MutableState<Boolean>,
) : (CloudApi.PlayResult) -> Unit {
    override fun invoke(result: CloudApi.PlayResult) {
        // Cleared first so the loading state ends before navigation takes over.
        cloudResolving.value = false
        // Stamp PlaybackMeta so the player gets the title, poster and
        // resume position; id is the CW key of this entry.
        PlaybackMeta.set(PlaybackMeta.Meta(
            kind = if (c.mediaType == "tv") "series" else "movie",
            displayTitle = c.title,
            poster = c.poster,
            cloudKey = c.key,
            cloudResumeMs = c.positionMs,
        ))
        // Runs after PlaybackMeta.set, so the metadata is already stored when the player route
        // opens.
        nav.navigate(mobilePlayerRoute(
            playlistId,
            result.url,
            c.title,
            false,
            poster = c.poster,
        ))
    }
}
