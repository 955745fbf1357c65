package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Adapts a span lambda that also takes the item to the grid's index-only form; an index outside
 * items throws.
 */
@Suppress("FunctionName")
internal class ItemsIndexedSpan(
    private val span: (LazyGridItemSpanScope, Int, item: Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(p1: LazyGridItemSpanScope, p2: Int): GridItemSpan {
        return span.invoke(p1, p2, items[p2])
    }
}
