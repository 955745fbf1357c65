/*
 * A (String) -> Unit callback holding a String state; each call passes it and the label to
 * setBootRefreshScreenLiteStepLabel.
 */
package com.dortatra.tv.ui.boot

import androidx.compose.runtime.MutableState

internal class BootRefreshScreenLiteStepLabelUpdate(
    private val stepLabel: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(label: String) =
        setBootRefreshScreenLiteStepLabel(stepLabel, label)
}
