/*
 * A no-argument callback that raises the shared flag; nothing here resets it to false.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

// Opens the "clear all" prompt.
internal class OpenClearAllPrompt(private val clearAllPromptOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        clearAllPromptOpen.value = true
    }
}
