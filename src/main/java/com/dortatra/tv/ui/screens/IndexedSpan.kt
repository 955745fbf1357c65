package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dortatra.tv.data.CloudApi

// (LazyGridItemSpanScope, Int) -> GridItemSpan wrapper for itemSpan in an
// index-based grid: derives the item from the index.
class IndexedSpan(
    private val span: (LazyGridItemSpanScope, Int, CloudApi.Item) -> GridItemSpan,
    private val items: List<CloudApi.Item>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Passes the looked-up item along with the index so the span builder can size each cell by its
     * item. An out-of-range index throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan =
        span(scope, i, items[i])
}
