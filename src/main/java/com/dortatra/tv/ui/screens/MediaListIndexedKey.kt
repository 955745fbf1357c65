/*
 * Turns an (index, item) key function into a key lookup that takes only an index over items.
 */
package com.dortatra.tv.ui.screens

class MediaListIndexedKey(val key: (Int, Any?) -> Any, val items: List<Any?>) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
