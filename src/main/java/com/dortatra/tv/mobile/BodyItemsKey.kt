package com.dortatra.tv.mobile

// Maps a list index to the key of the item at that index.
private class BodyItemsKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * index must be within items; an out-of-range index throws from the list lookup.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
