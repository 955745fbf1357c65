/*
 * A (Float) -> Unit callback holding a Float state; each call passes it and the value to
 * setBootRefreshScreenPremiumProgress.
 */
package com.dortatra.tv.ui.boot

import androidx.compose.runtime.MutableState

internal class BootRefreshScreenPremiumProgressUpdate(
    private val progress: MutableState<Float>,
) : (Float) -> Unit {
    override fun invoke(value: Float) =
        setBootRefreshScreenPremiumProgress(progress, value)
}
