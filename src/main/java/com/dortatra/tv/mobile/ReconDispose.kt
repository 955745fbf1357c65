package com.dortatra.tv.mobile

import androidx.compose.runtime.DisposableEffectResult
import com.dortatra.tv.data.PlayerBuilder

/**
 * Releases the recon handle on teardown.
 */
class ReconDispose(private val recon: PlayerBuilder.Disposable) : DisposableEffectResult {
    override fun dispose() {
        // Compose calls this when the effect leaves composition or its keys change.
        recon.dispose()
    }
}
