/*
 * Looks up items[index] and passes it, with the index, to key.
 */
package com.dortatra.tv.mobile

internal class RealityRowItemsKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
