package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.MediaCard

/** Key for items within the content grid. */
internal object MediaCardKey : (Int, MediaCard) -> String {
    /**
     * The index is ignored, so a key follows the item when positions shift.
     */
    override fun invoke(_index: Int, item: MediaCard): String =
        "${item.kind}-${item.streamId}-${item.seriesId}"
}
