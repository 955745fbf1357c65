package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

// Grid item key: the item's TMDB id combined with its index.
object GridItemKey : (Int, CloudApi.Item) -> Any {
    /**
     * The index suffix keeps keys distinct when two items share a tmdbId, e.g. "550-3".
     */
    override fun invoke(i: Int, it: CloudApi.Item) = "${it.tmdbId}-$i"
}
