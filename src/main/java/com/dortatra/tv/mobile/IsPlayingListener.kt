/*
 * Player listener that copies each playing-state change into a Compose state, so composables that
 * read isPlaying recompose.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

internal class IsPlayingListener(
    private val isPlaying: MutableState<Boolean>,
) : Player.Listener {
    override fun onIsPlayingChanged(playing: Boolean) {
        isPlaying.value = playing
    }
}
