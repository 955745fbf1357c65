/*
 * Removes the given IsPlayingListener from the player when its Compose effect is disposed, so it
 * stops writing to its state.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerListenerOnDispose(
    private val player: ExoPlayer,
    private val listener: IsPlayingListener,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
