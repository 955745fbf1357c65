/*
 * Renders the rail entry at a given index as a poster card whose click reports that entry to
 * onItem.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.lazy.LazyItemScope
import com.dortatra.tv.data.CloudApi

class DiscoveryRailItem(
    private val items: List<CloudApi.Item>,
    private val onItem: (CloudApi.Item) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
            // The index must lie within items, or the list lookup throws.
            val element = items[index]
            // Remembered per onItem and element, so the card keeps one click lambda until either
            // changes.
            val remembered = remember(onItem, element) { { onItem(element) } }
            CloudPosterCard(
                item = element,
                modifier = null,
                onClick = remembered,
            )
    }
}
