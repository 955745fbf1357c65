package com.dortatra.tv.ui.player

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.dortatra.tv.data.PlaybackDiag
import com.dortatra.tv.mobile.PlayerDiagDispose

/**
 * Records the player's attempt at [url] in the playback log (while diagnostics are on): a cloud
 * title by its [cloudKey], one of the account's by [kind] and stream id; it ends "ok" once
 * playing, "error" on a player error, or "cancelled" when the screen or the URL changes first.
 */
@Composable
fun PlayerDiagEffect(ctx: Context, player: ExoPlayer, url: String, kind: String, cloudKey: String?) {
    DisposableEffect(url) {
        val key = cloudKey?.split(':')
        val id = key?.getOrNull(1)?.toIntOrNull() ?: url.substringAfterLast('/').substringBefore('.').toIntOrNull() ?: 0
        val handle = PlaybackDiag.open(ctx, key?.first() ?: kind, id, key?.getOrNull(2)?.toIntOrNull(), key?.getOrNull(3)?.toIntOrNull(), null, url)
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) handle.close("ok", "playing")
            }

            override fun onPlayerError(error: PlaybackException) {
                handle.close("error", "${error.errorCodeName}: ${error.cause?.message ?: error.message}")
            }
        }
        player.addListener(listener)
        val close = PlayerDiagDispose(handle)
        onDispose {
            player.removeListener(listener)
            close.dispose()
        }
    }
}
