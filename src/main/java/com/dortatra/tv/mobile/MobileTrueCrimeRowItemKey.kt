/*
 * Builds item keys, e.g. "movie", 550 at index 3 gives "movie-550-3", unique even when a title
 * repeats.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal object MobileTrueCrimeRowItemKey : Function2<Int, CloudApi.Item, Any> {
    override fun invoke(index: Int, item: CloudApi.Item): Any {
        return "${item.mediaType}-${item.tmdbId}-$index"
    }
}
