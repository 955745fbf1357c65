package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

/**
 * Rails all report a null type and share one reuse pool.
 */
class HallmarkScreenContentType(
    private val items: List<CloudApi.FamilyRail>,
) : (Int) -> Any? {
    // No content type; the lookup only touches the item at the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
