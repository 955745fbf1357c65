/*
 * When its Compose effect is disposed, reads the player's current position and duration and passes
 * them to CloudProgressStore with the cloud key, title and poster.
 */
package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import com.dortatra.tv.data.CloudProgressStore

/** Saves the cloud position on teardown (leaving the player). */
internal class CloudProgressOnDispose(
    private val player: ExoPlayer,
    private val ctx: Context,
    private val cloudKey: String,
    private val cloudTitle: String,
    private val cloudPoster: String,
) : DisposableEffectResult {
    override fun dispose() {
        val pos = player.currentPosition
        // The player reports a negative unset value before the media is prepared, and clamping it
        // to 0 makes the next check reject that case.
        val dur = player.duration.coerceAtLeast(0L)
        // Positions of 2 s or less are not saved. For example, pos 1500 is skipped and pos 2001 is
        // stored.
        if (dur > 0 && pos > 2_000) CloudProgressStore.save(ctx, cloudKey, cloudTitle, cloudPoster, pos, dur)
    }
}
