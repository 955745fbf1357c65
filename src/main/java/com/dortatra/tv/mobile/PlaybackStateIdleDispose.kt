/*
 * On effect disposal, resets the shared PlaybackStateStore to idle; holds no state itself.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.DisposableEffectResult
import com.dortatra.tv.data.PlaybackStateStore

class PlaybackStateIdleDispose : DisposableEffectResult {
    override fun dispose() {
        PlaybackStateStore.setIdle()
    }
}
