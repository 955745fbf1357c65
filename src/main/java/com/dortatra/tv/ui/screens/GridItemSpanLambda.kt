package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dortatra.tv.data.MediaCard

internal class GridItemSpanLambda(
    private val span: (LazyGridItemSpanScope, Int, MediaCard) -> GridItemSpan,
    private val items: List<MediaCard>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * The grid item index must lie within items, or the lookup throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span(scope, index, items[index])
}
