package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

/**
 * Returning null puts every item in one content type; bad indices still throw.
 */
internal class SportsRailContentType(
    private val items: List<CloudApi.Item>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // No content type; the lookup only checks the index
        items[index]
        return null
    }
}
