/*
 * Works the same as IndexedSpanA: it forwards the scope, the index and items[index] to span, so a
 * cell's width can depend on its item.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dortatra.tv.data.CloudApi

class IndexedSpanB(
    private val span: (LazyGridItemSpanScope, Int, CloudApi.Item) -> GridItemSpan,
    private val items: List<CloudApi.Item>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, index, items[index])
}
