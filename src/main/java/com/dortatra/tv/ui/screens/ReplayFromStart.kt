/*
 * Gives callers a no-argument action that rewinds the player and sets it to play.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.media3.exoplayer.ExoPlayer

// Restarts playback from the beginning.
internal class ReplayFromStart(
    private val boxScope: BoxScope,
    private val player: ExoPlayer,
) : (() -> Unit) {
    override fun invoke() {
        // An exception from seekTo skips the playWhenReady step and is caught here, not rethrown.
        runCatching {
            player.seekTo(0L)
            player.playWhenReady = true
        }
    }
}
