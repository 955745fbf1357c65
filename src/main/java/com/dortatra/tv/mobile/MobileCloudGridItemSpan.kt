/*
 * Adapts an item-aware span function to the grid's (scope, index) form: each call reads
 * items[index] and passes the scope, index and item on.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dortatra.tv.data.CloudApi

public class MobileCloudGridItemSpan(
  public val span: Function3<LazyGridItemSpanScope, Int, CloudApi.Item, GridItemSpan>,
  public val items: List<CloudApi.Item>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, index, items[index])
}
