/*
 * Writes each entry it is called with into removePromptFor, so a later call replaces the earlier
 * entry.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.ui.screens.home.ContinueEntry

internal class ContinueEntryRemovePrompt(private val removePromptFor: MutableState<ContinueEntry?>) : Function1<ContinueEntry, Unit> {
    override fun invoke(entry: ContinueEntry) {
        removePromptFor.value = entry
    }
}
