/*
 * Starts playback of a sports event: play builds a sports cloud request from the item and hands it
 * to CloudPlay.start inside the caller's coroutine scope. On success it records playback metadata
 * and navigates to the mobile or TV player route. busy and error are Compose state read by the UI.
 * busy blocks overlapping requests and is cleared by each of the three callbacks, while error
 * keeps the last failure message.
 */
package com.dortatra.tv.ui

import android.net.Uri

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.PlaybackMeta
import com.dortatra.tv.mobile.mobilePlayerRoute

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts a sports live game through the cloud-play path.
 *
 *   1. Open a `sports` cloud request carrying the item's event id (tmdbId 0).
 *   2. [CloudPlay.start] → ok → navigate to the player with the returned URL.
 */
class SportsPlayer(
    private val nav: NavController,
    private val playlistId: String,
    private val mobile: Boolean,
    private val scope: CoroutineScope,
) {
    var busy by mutableStateOf(false)
        private set
    var error by mutableStateOf<String?>(null)

    fun play(item: CloudApi.Item) {
        // Items without an event id return here before busy is touched, since the event id is what
        // picks the game.
        val eventId = item.eventId ?: return
        if (busy) return
        // Set before launching, so a second tap during the request stops at the busy check above.
        busy = true
        error = null
        scope.launch {
            val req = CloudPlay.Request(
                // eventId picks the exact game.
                mediaType = "sports",
                tmdbId = 0,
                title = item.title,
                backdrop = item.backdrop,
                poster = item.poster,
                eventId = eventId,
            )
            CloudPlay.start(
                request = req,
                onOk = { result ->
                    busy = false
                    PlaybackMeta.set(
                        PlaybackMeta.Meta(
                            kind = "movie",
                            displayTitle = item.title,
                            poster = item.poster,
                            backdrop = item.backdrop,
                        ),
                    )
                    if (mobile) {
                        // Pass the event tile's own image as the immediate thumb.
                        nav.navigate(
                            mobilePlayerRoute(playlistId, result.url, item.title, false, eventThumb = item.poster),
                        )
                    } else {
                        // Each segment is Uri.encode'd so slashes in the stream URL or title stay
                        // inside one path segment.
                        nav.navigate("player/${Uri.encode(playlistId)}/${Uri.encode(result.url)}/${Uri.encode(item.title)}/false")
                    }
                },
                onError = { msg ->
                    busy = false
                    error = msg
                },
                onCancel = { busy = false },
            )
        }
    }
}
