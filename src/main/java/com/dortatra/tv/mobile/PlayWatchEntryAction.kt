/*
 * Builds a stream URL for a local Continue-Watching entry from the playlist's host and
 * credentials, then navigates to the mobile player.
 */
package com.dortatra.tv.mobile

import androidx.navigation.NavController
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.WatchProgressStore
import com.dortatra.tv.data.XtreamApi

/** Opens a Continue-Watching entry in the player; does nothing without a playlist. */
internal fun playWatchEntry(
    playlist: Playlist?,
    e: WatchProgressStore.Entry,
    nav: NavController,
    playlistId: String,
) {
    val p = playlist ?: return
    // Any kind other than "live" or "series" is played as a movie, and series pass the stream id
    // as a string episode id.
    val url = when (e.kind) {
        "live" -> XtreamApi.liveUrl(p.host, p.username, p.password, e.streamId)
        "series" -> XtreamApi.episodeUrl(p.host, p.username, p.password, e.streamId.toString(), null)
        else -> XtreamApi.movieUrl(p.host, p.username, p.password, e.streamId, null)
    }
    val isLive = e.kind == "live"
    // Live playback gets no content id, kind or poster, so only non-live entries carry progress
    // data.
    nav.navigate(
        mobilePlayerRoute(
            playlistId, url, e.title,
            isLive = isLive,
            contentId = if (isLive) null else e.streamId,
            progressKind = if (isLive) null else e.kind,
            progressPoster = if (!isLive) e.poster else null
        )
    )
}
