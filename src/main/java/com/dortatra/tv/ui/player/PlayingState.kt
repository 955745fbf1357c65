package com.dortatra.tv.ui.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.dortatra.tv.data.PlaybackStateStore

/**
 * Marks [title] as playing until the effect ends; then [idle] clears the state, unless the player
 * Up Next put in this one's place has already set its own.
 */
fun DisposableEffectScope.playingUntilDisposed(kind: String, title: String, idle: DisposableEffectResult): DisposableEffectResult {
    PlaybackStateStore.setPlaying(kind, title)
    // The store keeps the first 200 characters of a title.
    return onDispose { if (PlaybackStateStore.snapshot().title == title.take(200)) idle.dispose() }
}
