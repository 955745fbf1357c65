/*
 * A no-argument callback holding a Boolean state; each call passes it and true to
 * setBootRefreshScreenPremiumGcoreConnected.
 */
package com.dortatra.tv.ui.boot

import androidx.compose.runtime.MutableState

internal class BootRefreshScreenPremiumGcoreConnectedUpdate(
    private val gcoreConnected: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = setBootRefreshScreenPremiumGcoreConnected(gcoreConnected, true)
}
