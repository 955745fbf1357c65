/*
 * Produces the key for each index by passing the index and its item to the key function.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

class DiscoveryRailItemKeys(
    private val key: (Int, CloudApi.Item) -> Any,
    private val items: List<CloudApi.Item>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
