package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

class IndexedNullItemAlt(
    private val items: List<CloudApi.Item>,
) : (Int) -> Any? {
    // Content type of every item is null.
    override fun invoke(index: Int): Any? = items[index].run { null }
}
