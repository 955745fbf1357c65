/*
 * Joins mediaType, tmdbId and index into a list key, and the index keeps duplicate items distinct.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

object CloudItemKey : (Int, CloudApi.Item) -> Any {
    override fun invoke(index: Int, item: CloudApi.Item): Any = "${item.mediaType}-${item.tmdbId}-$index"
}
