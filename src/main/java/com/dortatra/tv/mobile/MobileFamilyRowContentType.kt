package com.dortatra.tv.mobile

/** No content type is declared; the item is only looked up. */
private class MobileFamilyRowContentType(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here. Returning null gives every tile the same
        // content type.
        items[index]
        return null
    }
}
