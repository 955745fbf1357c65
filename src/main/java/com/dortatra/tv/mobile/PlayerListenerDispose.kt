/*
 * Unregisters a SubtitleTrackListener from its player on effect disposal, so it stops writing
 * subtitle state afterwards.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlayerListenerDispose(
    private val player: ExoPlayer,
    private val listener: SubtitleTrackListener,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
