/*
 * Adapts a lambda into a function object; invoke forwards to showKeyboard.
 */
package com.dortatra.tv.ui.screens

class ShowKeyboardAction(
    private val showKeyboard: () -> Unit
) : () -> Unit {
    override fun invoke() {
        showKeyboard()
    }
}
