/*
 * Forms a rail key from the item's mediaType, tmdbId and index, such as tv-7-0.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

internal object DiscoveryRailKey : Function2<Int, CloudApi.Item, Any> {
    override fun invoke(index: Int, item: CloudApi.Item): Any {
        return "${item.mediaType}-${item.tmdbId}-$index"
    }
}
