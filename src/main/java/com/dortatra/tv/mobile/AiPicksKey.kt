/*
 * Builds item keys like "ai-<mediaType>-<tmdbId>-<index>"; the index keeps repeated items
 * distinct.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

private object AiPicksKey : (Int, CloudApi.Item) -> String {
    override fun invoke(index: Int, item: CloudApi.Item): String = "ai-${item.mediaType}-${item.tmdbId}-$index"
}
