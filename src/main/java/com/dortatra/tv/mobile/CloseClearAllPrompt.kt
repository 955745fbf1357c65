/*
 * Closes the clear-all prompt without clearing anything, by setting its open flag to false.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

internal class CloseClearAllPrompt(
    private val clearAllPromptOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { clearAllPromptOpen.value = false }
}
