package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

internal class SeekForwardAction(
    private val player: ExoPlayer,
    private val controlsTick: MutableState<Int>,
) : () -> Unit {
    /**
     * While the duration is C.TIME_UNSET, the cap is Long.MAX_VALUE, so the jump is unbounded.
     * Once the duration is known, from 95000 of 100000 it seeks to 100000.
     */
    override fun invoke() {
        // Forward 10 s, capped at the duration once it is known.
        player.seekTo(
            (player.currentPosition + 10_000L).coerceAtMost(if (player.duration == C.TIME_UNSET) Long.MAX_VALUE else player.duration)
        )
        controlsTick.value++
    }
}
