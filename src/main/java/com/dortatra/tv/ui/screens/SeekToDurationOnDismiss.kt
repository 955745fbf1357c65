/*
 * Seeks the player to the position held in durationMs each time it is invoked.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class SeekToDurationOnDismiss(
    private val boxScope: BoxScope,
    private val player: ExoPlayer,
    private val durationMs: MutableState<Long>,
) : (() -> Unit) {
    override fun invoke() {
        // durationMs is read at call time, so later updates apply; any exception is caught and
        // dropped.
        runCatching { player.seekTo(durationMs.value) }
    }
}
