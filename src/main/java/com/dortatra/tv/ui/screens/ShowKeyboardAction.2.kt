package com.dortatra.tv.ui.screens

/**
 * Zero-argument callback that forwards every call to showKeyboardAndFocusKeys.
 */
internal class ShowKeyboardAction(
    private val showKeyboardAndFocusKeys: () -> Unit
) : Function0<Unit> {
    override operator fun invoke() {
        showKeyboardAndFocusKeys()
    }
}
