/*
 * Builds a lazy-list key for a rail from its id and its list position.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal object MobileFoodTravelRailKey : (Int, CloudApi.FoodTravelRail) -> Any {
    override fun invoke(
        i: Int,
        rail: CloudApi.FoodTravelRail,
    ): Any = "${rail.id}-$i"
}
