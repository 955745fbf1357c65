/*
 * Focus callback that copies whether the hero element or any of its children holds focus into
 * shared Boolean state.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class HeroFocusChange(
    private val heroFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        heroFocused.value = focusState.hasFocus
    }
}
