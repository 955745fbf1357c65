package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.MediaCard

/** Maps a position to the key of the item at that position in [items]. */
internal class IndexedItemKey(
    private val key: (Int, MediaCard) -> Any,
    private val items: List<MediaCard>,
) : (Int) -> Any {
    /**
     * i must be within items' bounds, or items[i] throws.
     */
    override fun invoke(i: Int): Any = key(i, items[i])
}
