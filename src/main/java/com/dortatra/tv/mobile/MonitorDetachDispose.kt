/*
 * Lets a DisposableEffect return an object whose dispose call runs when the effect leaves
 * composition or restarts.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.DisposableEffectResult
import com.dortatra.tv.data.PlaybackFreezeMonitor

// Detaches the freeze monitor on teardown.
class MonitorDetachDispose(private val monitor: PlaybackFreezeMonitor) : DisposableEffectResult {
    override fun dispose() {
        monitor.detach()
    }
}
