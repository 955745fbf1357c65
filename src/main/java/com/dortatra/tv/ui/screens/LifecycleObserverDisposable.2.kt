package com.dortatra.tv.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Unregister the observer once the composable leaves composition. */
internal class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Without removal, the lifecycle keeps holding the observer and everything it captures.
     */
    override fun dispose() { lifecycleOwner.lifecycle.removeObserver(observer) }
}
