/*
 * Copies focus into the shared rails-focused flag: true while the node or any child holds focus,
 * else false.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class RailsFocusListener(
    private val railsFocusedState: MutableState<Boolean>,
) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        railsFocusedState.value = focusState.hasFocus
    }
}
