/*
 * Builds keys of the form ml-mediaType-tmdbId-index, and the index keeps duplicate entries
 * distinct.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudListStore

object MediaListItemKey : (Int, CloudListStore.Entry) -> Any {
    override fun invoke(index: Int, entry: CloudListStore.Entry): Any = "ml-${entry.mediaType}-${entry.tmdbId}-$index"
}
