/*
 * Renders the league pill row as a lazy-list item. It shows the current selection and writes any
 * picked league back into the shared state.
 */
package com.dortatra.tv.ui.screens.sports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class MobilePillItem(
    private val pills: List<LeaguePill>,
    private val selectedLeague: MutableState<String?>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        MobilePillRow(pills, selectedLeague.value) { selectedLeague.value = it }
    }
}
