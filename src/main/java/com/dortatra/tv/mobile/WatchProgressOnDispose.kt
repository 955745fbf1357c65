/*
 * When the player's Compose effect is disposed, saves VOD resume progress to WatchProgressStore.
 * For series it can also mark the episode in EpisodeWatchedStore. Guards run in order and return
 * early for live playback, a set skipFurtherSaves flag, a missing id or kind, or a position or
 * duration too small to keep.
 */
package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.dortatra.tv.data.EpisodeWatchedStore
import com.dortatra.tv.data.WatchProgressStore

/** Saves the position on the player's teardown (leaving VOD). */
internal class WatchProgressOnDispose(
    private val isLive: Boolean,
    private val vodStreamId: Int?,
    private val vodKind: String?,
    private val player: ExoPlayer,
    private val ctx: Context,
    private val channelName: String,
    private val vodPoster: String?,
    private val skipFurtherSaves: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        // skipFurtherSaves is a shared state read only at dispose time, so setting it any time
        // before teardown suppresses both the save and the watched mark.
        if (skipFurtherSaves.value || isLive) return
        // Ids of 0 or below, and null or blank kinds, mean there is no VOD item to save against.
        if (vodStreamId == null || vodStreamId <= 0 || vodKind.isNullOrBlank()) return
        val pos = player.currentPosition
        val dur = player.duration
        // This rejects an unset (negative) or zero duration, as well as positions of 1 s or less.
        if (dur <= 0L || pos <= 1_000L) return
        WatchProgressStore.save(
            ctx,
            vodStreamId,
            vodKind,
            channelName,
            vodPoster,
            pos,
            dur,
        )
        // Marks the episode watched when it was watched almost to the end (≥ 95%).
        if (vodKind == "series" && pos.toFloat() / dur.toFloat() >= 0.95f) {
            // For example, pos 5700000 of dur 6000000 gives exactly 0.95 and is marked, while
            // 5699000 is not.
            EpisodeWatchedStore.markWatched(ctx, vodStreamId)
        }
    }
}
