package com.dortatra.tv.mobile

// Maps a list index to the content type of the item at that index.
private class BodyItemsContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * May return null, as BodyItemsNoContentType does for every item.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
