/*
 * Cleanup result for a DisposableEffect that detaches the given observer from its owner's
 * lifecycle when the effect is disposed.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val obs: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() { lifecycleOwner.lifecycle.removeObserver(obs) }
}
