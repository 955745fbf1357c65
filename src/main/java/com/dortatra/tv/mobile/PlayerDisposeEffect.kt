package com.dortatra.tv.mobile

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.exoplayer.ExoPlayer
import com.dortatra.tv.data.PlayerBuilder

class PlayerDisposeEffect(
    private val isLive: Boolean,
    private val scope: DisposableEffectScope,
    private val player: ExoPlayer,
 ) : DisposableEffectResult {
    override fun dispose() {
        // Non-live playback evicts the shared VOD HTTP pool before the
        // player is released; failures there are ignored.
        if (!isLive) {
            // runCatching keeps an eviction failure from skipping the release below.
            runCatching { PlayerBuilder.evictVodHttpPool() }
        }
        // Release comes last, after any VOD pool eviction.
        player.release()
    }
}
