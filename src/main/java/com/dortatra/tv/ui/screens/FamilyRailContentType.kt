package com.dortatra.tv.ui.screens

import com.dortatra.tv.data.CloudApi

/**
 * Returning null puts every rail in one content type; bad indices still throw.
 */
internal class FamilyRailContentType(
    private val items: List<CloudApi.FamilyRail>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // No content type; the lookup only checks the index
        items[index]
        return null
    }
}
