/*
 * Resolves a saved cloud progress entry into a playable stream and opens the player. A request is
 * built from the entry's media fields and the stored default quality, then CloudPlay.start reports
 * back through one of three callbacks. Only on success are playback metadata stored and the player
 * route navigated to, and the metadata is set before navigating.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudPrefs
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.PlaybackMeta
import com.dortatra.tv.ui.CloudPlay
import com.dortatra.tv.ui.screens.home.ContinueEntry

// Builds and fires a cloud play request for a Continue-Watching cloud row.
// setResolving toggles the Main Menu's "resolving stream…" indicator.
suspend fun startCwCloudPlay(
    ctx: Context,
    ce: CloudProgressStore.Entry,
    entry: ContinueEntry,
    nav: NavController,
    pid: String,
    setResolving: (Boolean) -> Unit
) {
    // A stored "auto" becomes null, so the request carries no explicit quality; any other stored
    // value passes through unchanged.
    val q = CloudPrefs.defaultQuality(ctx).let { if (it == "auto") null else it }
    val req = CloudPlay.Request(
        mediaType = ce.mediaType,
        tmdbId = ce.tmdbId,
        season = ce.season,
        episode = ce.episode,
        quality = q,
        title = ce.title,
        poster = ce.poster,
        autoPlay = true
    )
    // Every callback calls setResolving(false), so the indicator clears on success, error or
    // cancel. The URL and title are Uri-encoded so characters like '/' cannot split the route's
    // path segments.
    CloudPlay.start(
        request = req,
        onOk = { resolved ->
            setResolving(false)
            PlaybackMeta.set(
                PlaybackMeta.Meta(
                    kind = entry.effectiveKind,
                    displayTitle = ce.title,
                    poster = ce.poster,
                    cloudKey = ce.key,
                    cloudResumeMs = ce.positionMs
                )
            )
            val urlEnc = Uri.encode(resolved.url)
            val titleEnc = Uri.encode(ce.title)
            nav.navigate("player/$pid/$urlEnc/$titleEnc/false")
        },
        onError = { msg ->
            setResolving(false)
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
        },
        onCancel = { setResolving(false) }
    )
}
