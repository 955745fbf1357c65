/*
 * Keys an item as "<mediaType>-<tmdbId>-<index>", so repeated items still get distinct keys.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal object HallmarkRowKey : (Int, CloudApi.Item) -> Any {
    override fun invoke(index: Int, item: CloudApi.Item) = "${item.mediaType}-${item.tmdbId}-$index"
}
