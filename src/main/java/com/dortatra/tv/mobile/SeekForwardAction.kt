package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class SeekForwardAction(
    private val player: ExoPlayer,
    private val controlsTick: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // Forward 10 s, capped at the known duration.
        player.seekTo((player.currentPosition + 10_000L).coerceAtMost(player.duration.coerceAtLeast(0L)))
        controlsTick.value++
    }
}
