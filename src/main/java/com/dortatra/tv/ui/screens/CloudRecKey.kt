/*
 * Builds the lazy-list keys for recommendation items.
 */
package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

internal object CloudRecKey : (Int, CloudApi.Item) -> Any {
    /**
     * The index keeps keys unique even if the same item appears twice, e.g. tmdbId 550 at index 3
     * ends in "-550-3".
     */
    override fun invoke(i: Int, r: CloudApi.Item): Any = "rec-${r.mediaType}-${r.tmdbId}-$i"
}
