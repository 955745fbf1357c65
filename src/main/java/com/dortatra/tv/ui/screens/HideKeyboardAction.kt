/*
 * Adapts a lambda into a function object; invoke runs hideKeyboardAndFocusResults.
 */
package com.dortatra.tv.ui.screens

class HideKeyboardAction(
    private val hideKeyboardAndFocusResults: () -> Unit
) : () -> Unit {
    override fun invoke() {
        hideKeyboardAndFocusResults()
    }
}
