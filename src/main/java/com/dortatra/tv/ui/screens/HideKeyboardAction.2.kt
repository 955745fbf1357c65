package com.dortatra.tv.ui.screens

/**
 * Zero-argument callback that forwards every call to hideKeyboardAndFocusResults.
 */
internal class HideKeyboardAction(
    private val hideKeyboardAndFocusResults: () -> Unit
) : Function0<Unit> {
    override operator fun invoke() {
        hideKeyboardAndFocusResults()
    }
}
