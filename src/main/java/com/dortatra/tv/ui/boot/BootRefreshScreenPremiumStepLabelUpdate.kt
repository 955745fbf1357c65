/*
 * A (String) -> Unit callback holding a String state; each call passes it and the label to
 * setBootRefreshScreenPremiumStepLabel.
 */
package com.dortatra.tv.ui.boot

import androidx.compose.runtime.MutableState

internal class BootRefreshScreenPremiumStepLabelUpdate(
    private val stepLabel: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(label: String) =
        setBootRefreshScreenPremiumStepLabel(stepLabel, label)
}
