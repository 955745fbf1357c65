/*
 * Maps a list position to the content type of the string at that position.
 */
package com.dortatra.tv.mobile

private class ItemContentTypeByIndex(
    private val contentType: ((String) -> Any?),
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
