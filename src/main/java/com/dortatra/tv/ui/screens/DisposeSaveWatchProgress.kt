/*
 * When the owning Compose disposable effect is disposed, stores the VOD or series position in
 * WatchProgressStore, unless skipFurtherSaves is set. For series it also marks the episode watched
 * once 95% or more has played. Nothing is written when the duration is unknown or the position is
 * 2000 ms or less.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.dortatra.tv.data.EpisodeWatchedStore
import com.dortatra.tv.data.PlaybackMeta
import com.dortatra.tv.data.WatchProgressStore

class DisposeSaveWatchProgress(
    val player: ExoPlayer,
    val ctx: Context,
    val vodStreamId: Int?,
    val playbackKind: String?,
    val saveTitle: String?,
    val playbackMeta: PlaybackMeta.Meta?,
    val skipFurtherSaves: MutableState<Boolean>,
) : DisposableEffectResult {
override fun dispose() {
                // A true flag turns disposal into a no-op, so nothing is stored.
                if (!skipFurtherSaves.value) {
                    val pos = player.currentPosition
                    val dur = player.duration.coerceAtLeast(0L)
                    if (dur > 0L && pos > 2000L) {
                        // vodStreamId must be set whenever a save is due; otherwise the !! throws.
                        val id = vodStreamId!!
                        // The backdrop is preferred, and the poster is used only when the backdrop
                        // is null.
                        val poster = playbackMeta?.backdrop ?: playbackMeta?.poster
                        WatchProgressStore.save(
                            ctx,
                            id,
                            playbackKind,
                            saveTitle,
                            poster,
                            pos,
                            dur,
                        )
                        if (playbackKind == "series") {
                            val frac = pos.toFloat() / dur.toFloat()
                            // For example, 57,000 of 60,000 ms gives 0.95 and marks the episode
                            // watched, while 56,900 ms gives about 0.948 and does not.
                            if (frac >= 0.95f) {
                                EpisodeWatchedStore.markWatched(ctx, id)
                            }
                        }
                    }
                }
            }
}
