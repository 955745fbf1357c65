/*
 * Gives every index a null content type, but first reads items at that index, which throws when
 * the index is out of range.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

private class ItemContentTypeAt(private val items: List<CloudApi.Item>) : (Int) -> Any? {
    override fun invoke(it: Int): Any? {
        items[it]
        return null
    }
}
