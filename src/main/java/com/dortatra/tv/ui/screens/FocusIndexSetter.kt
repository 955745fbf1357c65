package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Card focus handler — writes [idx] to [focusedIdx].
 */
internal class FocusIndexSetter(
    private val idx: Int,
    private val focusedIdx: MutableState<Int>,
) : () -> Unit {
    /**
     * idx is fixed at construction, so each card needs its own instance.
     */
    override fun invoke() {
        focusedIdx.value = idx
    }
}
