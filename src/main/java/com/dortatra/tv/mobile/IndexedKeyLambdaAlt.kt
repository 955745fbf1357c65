/*
 * Works the same as IndexedKeyLambda: it passes the index and items[index] to key, and an
 * out-of-range index throws.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

class IndexedKeyLambdaAlt(
    private val key: (Int, CloudApi.Item) -> Any,
    private val items: List<CloudApi.Item>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
