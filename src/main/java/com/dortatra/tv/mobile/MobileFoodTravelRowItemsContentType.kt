/*
 * Gives each item-row index a content type by reading the item at that index and always returning
 * null.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal class MobileFoodTravelRowItemsContentType(
    private val items: List<CloudApi.Item>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
