/*
 * Closes the diagnostics handle with a cancelled status when the effect ends, whether the screen
 * left composition or the URL changed.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.DisposableEffectResult
import com.dortatra.tv.data.PlaybackDiag

class PlayerDiagDispose(private val handle: PlaybackDiag.PlayerDiagHandle) : DisposableEffectResult {
    override fun dispose() {
        handle.close("cancelled", "screen disposed / url changed")
    }
}
