/*
 * Keys an item as its tmdbId, a dash and its index, e.g. "550-3".
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal object MobileCloudGridKey : (Int, CloudApi.Item) -> Any {
  override fun invoke(index: Int, item: CloudApi.Item): Any = "${item.tmdbId}-$index"
}
