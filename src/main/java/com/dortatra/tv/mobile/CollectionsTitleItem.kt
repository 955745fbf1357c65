/*
 * Lets a lazy list render a stored title composable as an item, ignoring the passed item scope.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class CollectionsTitleItem(
    private val titleBlock: @Composable () -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        titleBlock()
    }
}
