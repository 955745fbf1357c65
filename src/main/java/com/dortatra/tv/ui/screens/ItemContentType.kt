/*
 * Maps a list index to the content type of that item.
 */
package com.dortatra.tv.ui.screens

class ItemContentType(val contentType: (Any?) -> Any?, val items: List<Any?>): (Int) -> Any? {
    override fun invoke(idx: Int): Any? = contentType(items[idx])
}
