package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

// Recommendation rows use no content type.
private class RecsContentType(
    private val items: List<CloudApi.Item>,
) : (Int) -> Any? {
    /**
     * Still reads items[i], so an out-of-range index throws.
     */
    override fun invoke(i: Int): Any? = items[i].let { null }
}
