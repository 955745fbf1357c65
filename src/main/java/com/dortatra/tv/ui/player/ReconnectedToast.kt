/*
 * Shows a short Reconnected notice over a player. rememberStreamRecovery keeps one
 * RecoveryToastState per composition and registers two watchers on the player, a
 * PlaybackFreezeMonitor and PlayerBuilder.reconnect, each given a RecoveryToastAction over that
 * state. The caller passes the state's visible flag to ReconnectedToast, which fades the text in
 * and out.
 */
package com.dortatra.tv.ui.player

import android.os.Handler
import android.os.Looper
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import com.dortatra.tv.data.PlaybackFreezeMonitor
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.mobile.MonitorDetachDispose
import com.dortatra.tv.mobile.ReconDispose
import com.dortatra.tv.mobile.RecoveryToastAction

/** Whether a player's "Reconnected" toast shows: [fire] shows it for three seconds. */
class RecoveryToastState {
    /**
     * Snapshot state, so reading it triggers recomposition; private set leaves fire and the hide
     * runnable as its only writers.
     */
    var visible by mutableStateOf(false)
        private set
    /**
     * The hide runs on the main thread, the same thread fire is called from in composition
     * callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val hide = Runnable { visible = false }

    fun fire() {
        visible = true
        // Removing the pending hide first restarts the three seconds on each fire, so fires at 0 s
        // and 2 s keep the toast shown until 5 s.
        handler.removeCallbacks(hide)
        handler.postDelayed(hide, 3_000)
    }
}

/** Takes up [player]'s stream again when it freezes or drops; the state shows the toast when it did. */
@Composable
fun rememberStreamRecovery(player: ExoPlayer): RecoveryToastState {
    val toast = remember { RecoveryToastState() }
    // Both effects are keyed by the player. A new player disposes the old monitor and reconnect
    // handle through their dispose wrappers, then attaches fresh ones, and both share the same
    // toast state.
    DisposableEffect(player) { MonitorDetachDispose(PlaybackFreezeMonitor(player, RecoveryToastAction(toast))) }
    DisposableEffect(player) { ReconDispose(PlayerBuilder.reconnect(player, RecoveryToastAction(toast))) }
    return toast
}

/** The toast a player shows for a moment after it got its stream back. */
@Composable
fun ReconnectedToast(visible: Boolean, modifier: Modifier = Modifier) {
    AnimatedVisibility(visible, modifier, enter = fadeIn(), exit = fadeOut()) {
        Text(
            "✓ Reconnected", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.background(Color(0xE615803D), RoundedCornerShape(20.dp)).padding(horizontal = 16.dp, vertical = 8.dp),
        )
    }
}
