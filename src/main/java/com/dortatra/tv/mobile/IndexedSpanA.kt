/*
 * Adapts a span function taking scope, index and item into the scope-and-index form a lazy grid
 * uses. It fetches the item by index, and an index past the end throws.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dortatra.tv.data.CloudApi

class IndexedSpanA(
    private val span: (LazyGridItemSpanScope, Int, CloudApi.Item) -> GridItemSpan,
    private val items: List<CloudApi.Item>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, index, items[index])
}
