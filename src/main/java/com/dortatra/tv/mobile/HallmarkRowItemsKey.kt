/*
 * Adapts a key function taking index and item into an index-only lookup over the list.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

class HallmarkRowItemsKey(
    private val key: (Int, CloudApi.Item) -> Any,
    private val items: List<CloudApi.Item>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
