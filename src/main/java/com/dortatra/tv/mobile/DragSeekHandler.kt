/*
 * Turns a horizontal pointer position into a seek that is proportional to the pointer-input area's
 * width. Each call then bumps controlsTick.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.exoplayer.ExoPlayer

internal class DragSeekHandler(
    private val scope: PointerInputScope,
    private val player: ExoPlayer,
    private val durationMs: MutableState<Long>,
    private val controlsTick: MutableState<Int>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Position along the bar, clamped to [0, 1].
        val ratio = (offset.x / scope.size.width).coerceIn(0f, 1f)
        // For example, x 300 on a 1200-px-wide area with durationMs 600000 gives a ratio of 0.25
        // and seeks to 150000 ms. A durationMs of 0 always seeks to 0.
        player.seekTo((ratio * durationMs.value).toLong())
        controlsTick.value++
    }
}
