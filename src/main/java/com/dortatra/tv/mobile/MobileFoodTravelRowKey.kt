/*
 * Keys a row item by media type, tmdbId and index, so movie, 42 at index 0 gives movie-42-0.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal object MobileFoodTravelRowKey : (Int, CloudApi.Item) -> Any {
    override fun invoke(
        i: Int,
        it: CloudApi.Item,
    ): Any = "${it.mediaType}-${it.tmdbId}-$i"
}
