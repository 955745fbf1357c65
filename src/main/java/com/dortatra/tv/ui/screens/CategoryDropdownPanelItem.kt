/*
 * Draws row i of a lazy category list as a CategoryPill, selected when its entry id equals
 * selectedId, with a click handler remembered per onPick and row.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

internal class CategoryDropdownPanelItem(
    private val entries: List<SidebarEntry>,
    private val selectedId: String,
    private val firstItemFocus: FocusRequester,
    private val onPick: (String) -> Unit,
) {
    @Composable
    fun Content(scope: LazyItemScope, i: Int) {
        // i must be a valid index into entries, or this throws.
        val row = entries[i]
        val sel = row.id == selectedId
        // Only row 0 carries firstItemFocus, so a caller requesting that focus lands on the top
        // row.
        val focusModifier = if (i == 0) {
            Modifier.focusRequester(firstItemFocus)
        } else {
            Modifier
        }
        CategoryPill(
            entry = row,
            selected = sel,
            modifier = focusModifier,
            onClick = remember(onPick, row) { CategoryDropdownPanelPick(onPick, row) },
        )
    }
}
