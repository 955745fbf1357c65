/*
 * Supplies header spans: every header occupies three grid cells, whatever the scope reports.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object HeaderSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(3)
}
