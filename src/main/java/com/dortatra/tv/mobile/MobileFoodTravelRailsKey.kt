/*
 * Adapts a key function that takes an index and a rail to the index-only form a lazy list expects,
 * looking up the rail by index first.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal class MobileFoodTravelRailsKey(
    private val key: (Int, CloudApi.FoodTravelRail) -> Any,
    private val items: List<CloudApi.FoodTravelRail>,
) : (Int) -> Any {
    override fun invoke(i: Int) = key(i, items[i])
}
