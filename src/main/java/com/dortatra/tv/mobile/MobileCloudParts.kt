package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudPrefs
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.ui.CloudPlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Faint text of a placeholder, such as the film mark of a poster that did not load. */
val TextHint = Color(0xFF475569)

/** The place of an image still loading: a plain dark panel. */
@Composable
fun Shimmer(modifier: Modifier) {
    Box(modifier.background(Color(0xFF1B2740)))
}

/**
 * Resumes a cloud title in progress at the default quality: the player opens at its position,
 * with "mcloud" to return to.
 */
internal fun resumeEntry(
    scope: CoroutineScope, resolving: MutableState<Boolean>, resolveError: MutableState<String?>,
    context: Context, nav: NavController, playlistId: String, entry: CloudProgressStore.Entry,
) {
    // Taps while a resolve is in flight are dropped, so a double tap cannot start two
    // CloudPlay.start calls. The flag is set before the coroutine launches, so the overlay
    // appears on the same frame.
    if (resolving.value) return
    resolving.value = true
    resolveError.value = null
    scope.launch {
        // A stored quality of "auto" is sent as null. Any other value is passed through
        // unchanged.
        val q = CloudPrefs.defaultQuality(context)
        val req = CloudPlay.Request(
            mediaType = entry.mediaType, tmdbId = entry.tmdbId,
            season = entry.season, episode = entry.episode,
            quality = if (q == "auto") null else q,
            title = entry.title, poster = entry.poster,
            resume = true,
        )
        // CloudPlay.start takes three callbacks: success, failure with a message, and a third
        // that only clears the flag. Each of them resets `resolving`, so the overlay never
        // stays up after any of them.
        CloudPlay.start(req,
            { res ->
                val rid = "cw_${entry.mediaType}_${entry.tmdbId}"
                // The resume meta and the "mcloud" return route are registered under `rid`
                // before launchPlayback, so both exist by the time the player opens.
                PlayerLauncher.rememberResumeMeta(
                    rid, playlistId, entry.mediaType,
                    season = entry.season, episode = entry.episode,
                    title = entry.title, backdrop = entry.poster,
                )
                PlayerLauncher.setAddonReturnRoute(rid, "mcloud")
                PlayerLauncher.launchPlayback(
                    navigator = nav, result = res, channelId = rid,
                    channelName = entry.title, playlistId = playlistId,
                    resumeMs = entry.positionMs, logo = entry.poster,
                )
                resolving.value = false
            },
            { msg ->
                resolving.value = false
                resolveError.value = msg
            },
            { resolving.value = false },
        )
    }
}
