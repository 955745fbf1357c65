/*
 * Turns an (index, item) key function into an index-only key lookup by fetching the item at that
 * index.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

class MobileTrueCrimeRowIndexedKey(private val key: Function2<Int, CloudApi.Item, Any>, private val items: List<CloudApi.Item>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
