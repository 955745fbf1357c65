package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

/** Stable item key for every poster tile in a family row. */
private object MobileFamilyRowItemKey : (Int, CloudApi.Item) -> Any {
    /**
     * The index suffix keeps keys unique when one title repeats in a row, e.g. tmdbId 42 at index
     * 3 gives "<mediaType>-42-3".
     */
    override fun invoke(i: Int, item: CloudApi.Item): Any = "${item.mediaType}-${item.tmdbId}-$i"
}
