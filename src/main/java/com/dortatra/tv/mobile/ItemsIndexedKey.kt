/*
 * Wraps a key function taking index and item as an index-only one, reading the item from the list.
 */
package com.dortatra.tv.mobile

internal class ItemsIndexedKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
