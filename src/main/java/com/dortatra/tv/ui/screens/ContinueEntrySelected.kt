/*
 * Each call stores the given entry in heroEntry and then sets heroSection to "cw". Both states are
 * owned by the caller.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.ui.screens.home.ContinueEntry

internal class ContinueEntrySelected(private val heroEntry: MutableState<ContinueEntry?>, private val heroSection: MutableState<String>) : Function1<ContinueEntry, Unit> {
    override fun invoke(entry: ContinueEntry) {
        heroEntry.value = entry
        heroSection.value = "cw"
    }
}
