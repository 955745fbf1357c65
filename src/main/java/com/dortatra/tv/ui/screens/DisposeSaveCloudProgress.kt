/*
 * When the owning Compose disposable effect is disposed, saves the player's position for a cloud
 * title to CloudProgressStore, but only if the duration is known and playback got past two
 * seconds.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import com.dortatra.tv.data.CloudProgressStore

class DisposeSaveCloudProgress(
    val player: ExoPlayer,
    val ctx: Context,
    val cloudKey: String,
    val cloudTitle: String,
    val cloudPoster: String?,
) : DisposableEffectResult {
override fun dispose() {
                    val pos = player.currentPosition
                    // ExoPlayer reports an unknown duration as a negative value, which becomes 0
                    // here and blocks the save.
                    val dur = player.duration.coerceAtLeast(0L)
                    if (dur > 0L && pos > 2000L) {
                        CloudProgressStore.save(ctx, cloudKey, cloudTitle, cloudPoster, pos, dur)
                    }
                }
}
