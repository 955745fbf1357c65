/*
 * Removes the given observer from the owner's lifecycle when the DisposableEffect that returned
 * this result is disposed.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(val lifecycleOwner: LifecycleOwner, val observer: LifecycleEventObserver) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
