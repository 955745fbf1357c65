/*
 * Item content for a lazy recommendation row that renders the item at the given position as a
 * CloudRecCard, which opens that item on click.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dortatra.tv.data.CloudApi

internal class RecsItemContent(
    private val items: List<CloudApi.Item>,
    private val onOpen: (CloudApi.Item) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, otherwise this lookup throws.
        val item = items[index]
        CloudRecCard(item = item, onClick = { onOpen(item) })
    }
}
