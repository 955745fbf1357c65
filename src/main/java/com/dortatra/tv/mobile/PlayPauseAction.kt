/*
 * Play/pause action that picks pause or play from the isPlaying state, not from the player itself,
 * and then bumps controlsTick.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class PlayPauseAction(
    private val player: ExoPlayer,
    private val isPlaying: MutableState<Boolean>,
    private val controlsTick: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        if (isPlaying.value) player.pause() else player.play()
        controlsTick.value++
    }
}
