package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dortatra.tv.data.MediaCard

@Suppress("KotlinInternalInJava")
internal class GridItemSpanLambda(
    private val span: (LazyGridItemSpanScope, Int, MediaCard) -> GridItemSpan,
    private val items: List<MediaCard>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * p2 is the grid item index and must lie within items, or the lookup throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(
        p1: LazyGridItemSpanScope,
        p2: Int,
    ): GridItemSpan = span(p1, p2, items[p2])
}
