/*
 * Keys series entries as "s-<tmdbId>-<index>", so repeated ids stay distinct.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

private object SeriesItemKey : (Int, CloudApi.Item) -> String {
    override fun invoke(index: Int, item: CloudApi.Item): String = "s-${item.tmdbId}-$index"
}
