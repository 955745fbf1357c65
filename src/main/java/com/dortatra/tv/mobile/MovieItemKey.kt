/*
 * Builds movie grid keys: tmdbId 550 at index 2 gives m-550-2.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal object MovieItemKey : (Int, CloudApi.Item) -> String {
    override fun invoke(i: Int, item: CloudApi.Item): String = "m-${item.tmdbId}-${i}"
}
