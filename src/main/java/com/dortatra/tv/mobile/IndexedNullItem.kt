package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

/**
 * items[index] is still read, so an out-of-range index throws despite the null result.
 */
class IndexedNullItem(
    private val items: List<CloudApi.Item>,
) : (Int) -> Any? {
    // Content type of every item is null.
    override fun invoke(index: Int): Any? = items[index].run { null }
}
