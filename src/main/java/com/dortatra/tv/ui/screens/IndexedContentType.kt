package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

// contentType: no content type for any item; the item is still looked up by index.
class IndexedContentType(
    private val items: List<CloudApi.Item>,
) : (Int) -> Any? {
    /**
     * Returning null gives every item the same content type. An out-of-range index still throws.
     */
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
