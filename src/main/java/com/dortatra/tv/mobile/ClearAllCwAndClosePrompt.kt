package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

private class ClearAllCwAndClosePrompt(
    private val onClearAllCw: () -> Unit,
    private val clearAllPromptOpen: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Clears everything first, then closes the prompt by setting it to false.
     */
    override fun invoke() { onClearAllCw(); setClearAllPromptOpen(clearAllPromptOpen, false) }
}
