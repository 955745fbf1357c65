/*
 * Tap handler that flips the controls' visibility and ignores where the tap landed. It bumps
 * controlsTick only when the controls become visible, never when they hide.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ControlsToggleHandler(
    private val showControls: MutableState<Boolean>,
    private val controlsTick: MutableState<Int>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        showControls.value = !showControls.value
        if (showControls.value) controlsTick.value++
    }
}
