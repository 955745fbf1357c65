/*
 * Joins media type, tmdbId and index with dashes to make a lazy-list item key.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal object MobileRealityItemKey : (Int, CloudApi.Item) -> Any {
    override fun invoke(index: Int, item: CloudApi.Item): Any = "${item.mediaType}-${item.tmdbId}-$index"
}
