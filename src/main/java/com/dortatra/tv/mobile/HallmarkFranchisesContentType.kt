package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

/**
 * All franchise tiles share one null type, so any can reuse another.
 */
class HallmarkFranchisesContentType(
    private val items: List<CloudApi.HallmarkFranchise>,
) : (Int) -> Any? {
    // No content type; the lookup only touches the item at the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
