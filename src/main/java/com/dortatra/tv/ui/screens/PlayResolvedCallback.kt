/*
 * Turns a successful cloud play result into player navigation: it clears the shared resolving
 * flag, publishes metadata about the progress entry through PlaybackMeta, and then navigates to
 * the player route. The metadata is set before navigation, and the route carries only the
 * playlist, stream URL and title.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.PlaybackMeta

// Release the resolving state and hand off to the player.
internal class PlayResolvedCallback(
    private val entry: CloudProgressStore.Entry,
    private val nav: NavController,
    private val playlistId: String,
    private val resolving: MutableState<Boolean>,
) : (CloudApi.PlayResult) -> Unit {
    override fun invoke(result: CloudApi.PlayResult) {
        resolving.value = false
        // A mediaType of exactly "tv" becomes "series", and any other value becomes "movie"; the
        // resume position comes from the stored entry.
        PlaybackMeta.set(
            PlaybackMeta.Meta(
                kind = if (entry.mediaType == "tv") "series" else "movie",
                displayTitle = entry.title,
                poster = entry.poster,
                cloudKey = entry.key,
                cloudResumeMs = entry.positionMs,
            )
        )
        nav.navigate(
            "player/${Uri.encode(playlistId)}/${Uri.encode(result.url)}/${Uri.encode(entry.title)}/false"
        )
    }
}
