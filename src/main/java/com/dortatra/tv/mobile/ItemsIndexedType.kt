/*
 * Returns null for every index, after reading the item, which throws when the index is out of
 * range.
 */
package com.dortatra.tv.mobile

internal class ItemsIndexedType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        @Suppress("UNUSED_EXPRESSION")
        items[index]
        return null
    }
}
