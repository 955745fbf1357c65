package com.dortatra.tv.mobile

internal class RealityScreenItemsType(
    private val items: List<*>,
) : (Int) -> Any? {
    // No content type is used; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here instead of quietly returning null.
        items[index]
        return null
    }
}
