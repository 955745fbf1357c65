/*
 * Callback that writes a newly chosen quality string into the shared quality state.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

internal class QualityChange(
    private val quality: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        quality.value = value
    }
}
