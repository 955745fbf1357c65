/*
 * Adapts a RecoveryToastState into a plain no-argument function, so code expecting () -> Unit can
 * fire it.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.ui.player.RecoveryToastState

// Fires the user-visible recovery toast.
internal class RecoveryToastAction(private val recoveryToast: RecoveryToastState) : () -> Unit {
    override fun invoke() {
        recoveryToast.fire()
    }
}
