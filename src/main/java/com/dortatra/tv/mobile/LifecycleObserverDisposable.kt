/*
 * Unregisters a lifecycle observer from its owner when the Compose effect that returned this
 * result is disposed.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // After this call the observer receives no further lifecycle events.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
