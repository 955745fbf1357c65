package com.dortatra.tv.mobile

import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.PlaybackMeta

/**
 * Opens the phone player for a resolved cloud stream. A play first notes what the player shows
 * and where the user returns, under the play's id, then launches it.
 */
object PlayerLauncher {
    private class Pending(val mediaType: String, val title: String, val backdrop: String?)

    private val pending = HashMap<String, Pending>()
    private val returnRoutes = HashMap<String, String>()

    fun rememberResumeMeta(id: String, playlistId: String, mediaType: String, season: Int?, episode: Int?, title: String, backdrop: String?) {
        pending[id] = Pending(mediaType, title, backdrop)
    }

    /** The route that Back from the player opens for the play [id]. */
    fun setAddonReturnRoute(id: String, route: String) {
        returnRoutes[id] = route
    }

    fun launchPlayback(navigator: NavController, result: CloudApi.PlayResult, channelId: String, channelName: String, playlistId: String, resumeMs: Long, logo: String?) {
        val p = pending.remove(channelId)
        PlaybackMeta.set(
            PlaybackMeta.Meta(
                kind = if (p?.mediaType == "tv") "series" else "movie",
                displayTitle = p?.title ?: channelName,
                poster = logo,
                backdrop = p?.backdrop,
                autoResume = resumeMs > 0,
                cloudResumeMs = resumeMs,
            ),
        )
        navigator.navigate(mobilePlayerRoute(playlistId, result.url, channelName, poster = logo)) {
            returnRoutes.remove(channelId)?.let { popUpTo(it) }
        }
    }
}
