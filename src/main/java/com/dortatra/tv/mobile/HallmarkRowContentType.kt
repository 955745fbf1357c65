package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

/**
 * Every row item gets the same null type, so slots reuse freely.
 */
class HallmarkRowContentType(
    private val items: List<CloudApi.Item>,
) : (Int) -> Any? {
    // No content type; the lookup only touches the item at the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
