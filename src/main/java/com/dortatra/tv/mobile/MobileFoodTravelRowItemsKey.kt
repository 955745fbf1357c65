/*
 * Adapts a key function that takes an index and an item to the index-only lambda a lazy row needs,
 * fetching the item first.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal class MobileFoodTravelRowItemsKey(
    private val key: (Int, CloudApi.Item) -> Any,
    private val items: List<CloudApi.Item>,
) : (Int) -> Any {
    override fun invoke(i: Int) = key(i, items[i])
}
