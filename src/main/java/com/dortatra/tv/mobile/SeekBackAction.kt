/*
 * Rewinds the player 10 s from its current position, floored at 0, then bumps controlsTick. For
 * example, from 4000 ms it seeks to 0.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class SeekBackAction(
    private val player: ExoPlayer,
    private val controlsTick: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        player.seekTo((player.currentPosition - 10_000L).coerceAtLeast(0L))
        controlsTick.value++
    }
}
