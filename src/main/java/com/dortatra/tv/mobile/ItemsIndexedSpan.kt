/*
 * Lets a span function that also needs the item serve a grid that only supplies scope and index,
 * fetching the item by index.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class ItemsIndexedSpan(
    private val span: (LazyGridItemSpanScope, Int, item: Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // An index outside items makes the list throw rather than reach span.
        return span(scope, index, items[index])
    }
}
