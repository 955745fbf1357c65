/*
 * Returned from a Compose disposable effect, so that disposing the effect removes the given
 * observer from the owner's lifecycle.
 */
package com.dortatra.tv.ui.screens.home

import androidx.lifecycle.LifecycleEventObserver

internal class CloudMyListObserverDisposable(
    private val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    private val observer: LifecycleEventObserver
) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() { lifecycleOwner.lifecycle.removeObserver(observer) }
}
