/*
 * Turns an (index, item) key function into an index-only one by looking up items[index].
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

class IndexedKeyLambda(
    private val key: (Int, CloudApi.Item) -> Any,
    private val items: List<CloudApi.Item>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
