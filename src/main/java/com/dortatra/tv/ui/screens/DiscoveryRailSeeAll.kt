/*
 * Shows a see-all tile in a lazy rail slot, passing onSeeAll straight through as its click
 * handler.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope

internal class DiscoveryRailSeeAll(
    private val onSeeAll: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
            CloudSeeAllTile(
                onClick = onSeeAll,
            )
    }
}
