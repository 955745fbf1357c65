/*
 * A span lambda that makes a lazy grid item take the full line width, maxLineSpan cells.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private val GridSpanLambda: LazyGridItemSpanScope.() -> GridItemSpan = { GridItemSpan(maxLineSpan) }
