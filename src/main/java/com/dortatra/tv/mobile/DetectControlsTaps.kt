/*
 * Hands every tap in this pointer scope to a DragSeekHandler built from the player, duration state
 * and controls tick; no other gesture is handled here.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.exoplayer.ExoPlayer

internal suspend fun PointerInputScope.detectControlsTaps(
    player: ExoPlayer,
    durationMs: MutableState<Long>,
    controlsTick: MutableState<Int>,
) {
    detectTapGestures(onTap = DragSeekHandler(this, player, durationMs, controlsTick))
}
