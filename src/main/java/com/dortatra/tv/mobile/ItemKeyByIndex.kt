/*
 * Turns an index into a key by applying key to items[index].
 */
package com.dortatra.tv.mobile

private class ItemKeyByIndex(private val key: ((String) -> Any), private val items: List<String>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
