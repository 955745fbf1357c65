/*
 * Maps a list index to the key computed for that item.
 */
package com.dortatra.tv.ui.screens

class ItemKey(val key: (Any?) -> Any?, val items: List<Any?>): (Int) -> Any? {
    override fun invoke(idx: Int): Any? = key(items[idx])
}
