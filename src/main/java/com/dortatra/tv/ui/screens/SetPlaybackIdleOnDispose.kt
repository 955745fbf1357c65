/*
 * Sets PlaybackStateStore to idle when the owning Compose disposable effect is disposed.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.dortatra.tv.data.PlaybackStateStore

class SetPlaybackIdleOnDispose : DisposableEffectResult {
override fun dispose() {
                PlaybackStateStore.setIdle()
            }
}
