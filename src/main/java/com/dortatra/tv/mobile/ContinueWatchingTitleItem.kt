/*
 * Wraps a stored title composable so a lazy list can call it as an item, without using the scope.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ContinueWatchingTitleItem(
    private val titleBlock: @Composable () -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        titleBlock()
    }
}
