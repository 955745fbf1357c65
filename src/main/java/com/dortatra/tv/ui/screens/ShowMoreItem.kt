/*
 * Draws the trailing pill of a paged grid, sharing two MutableState holders with the screen: the
 * full item list and the count of visible items. Clicking raises that count.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dortatra.tv.data.CloudApi

// Full-width "show more" cell at the end of the grid; each click reveals 25 more items.
class ShowMoreItem(
    private val items: MutableState<List<CloudApi.Item>>,
    private val visible: MutableState<Int>,
) {
    @Composable
    operator fun LazyGridItemScope.invoke() {
        // Reading both states here recomposes the cell when either changes; 60 items with 50
        // visible shows 10 remaining.
        val remaining = items.value.size - visible.value
        Box(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Writing visible lets composables that read it show the next page.
            ShowMorePill(remaining = remaining, onClick = {
                visible.value = visible.value + PAGE_MORE
            })
        }
    }
}
