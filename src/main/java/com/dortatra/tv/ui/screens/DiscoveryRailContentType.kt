package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

class DiscoveryRailContentType(
    private val items: List<CloudApi.Item>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // No content type is used; the lookup only checks the index.
        items[index]
        // Every item gets the same null content type, so any slot can be reused for any item.
        return null
    }
}
