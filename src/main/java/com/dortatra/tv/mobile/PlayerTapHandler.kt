package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerTapHandler(
    private val player: ExoPlayer,
    private val boxWidth: MutableState<Float>,
    private val isPlaying: MutableState<Boolean>,
    private val controlsTick: MutableState<Int>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val w = boxWidth.value
        // Left third seeks back 10 s (floored at 0), right third forward 10 s (capped at
        // duration once it is known), middle toggles play.
        when {
            offset.x < w / 3f -> player.seekTo((player.currentPosition - 10_000L).coerceAtLeast(0L))
            offset.x > 2f * w / 3f -> player.seekTo(
                (player.currentPosition + 10_000L).coerceAtMost(if (player.duration == C.TIME_UNSET) Long.MAX_VALUE else player.duration)
            )
            isPlaying.value -> player.pause()
            else -> player.play()
        }
        // Every tap bumps the tick, seeks included.
        controlsTick.value++
    }
}
