/*
 * Turns a span function of (scope, index, item) into the (scope, index) span callback that a lazy
 * grid calls. Each call reads the item from items. The list is fixed when the object is built, so
 * a new list needs a new instance.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dortatra.tv.data.CloudApi

private class ItemSpanAt(
    private val span: (LazyGridItemSpanScope, Int, CloudApi.Item) -> GridItemSpan,
    private val items: List<CloudApi.Item>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, it: Int) = span(scope, it, items[it])
}
