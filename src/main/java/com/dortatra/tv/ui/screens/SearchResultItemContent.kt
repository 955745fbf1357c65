/*
 * Renders one lazy-list item by index and hands the section's focus requester only to the card
 * whose item equals the first of allItems.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester


class SearchResultItemContent(
    private val rowItems: List<Any>,
    private val cardContent: @Composable (Any, FocusRequester?) -> Unit,
    private val allItems: List<Any>,
    private val firstItemFocus: FocusRequester
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within rowItems.
        val item = rowItems[index]
        // Only the section's first result takes the section's focus requester.
        cardContent(item, if (item == allItems.firstOrNull()) firstItemFocus else null)
    }
}
