/*
 * Gives the rail list a content type for each index by reading that rail and then returning null
 * for every index.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal class MobileFoodTravelRailsContentType(
    private val items: List<CloudApi.FoodTravelRail>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // An out-of-range index throws here before null is returned.
        items[i]
        return null
    }
}
