/*
 * Runs the clear-all continue-watching callback, then closes the confirmation prompt by setting
 * its flag to false.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

internal class ClearAllCwAndClosePrompt(
    private val onClearAllCw: () -> Unit,
    private val clearAllPromptOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { onClearAllCw(); clearAllPromptOpen.value = false }
}
