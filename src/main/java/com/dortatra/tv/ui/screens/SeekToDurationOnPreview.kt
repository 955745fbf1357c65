/*
 * Seeks the player to the durationMs position when called, reading the state value afresh each
 * time.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class SeekToDurationOnPreview(
    private val boxScope: BoxScope,
    private val player: ExoPlayer,
    private val durationMs: MutableState<Long>,
) : (() -> Unit) {
    override fun invoke() {
        // Exceptions from seekTo are caught here, so this callback never throws to its caller.
        runCatching { player.seekTo(durationMs.value) }
    }
}
