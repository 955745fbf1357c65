/*
 * Keys a rail as id, dash, index, so rail a at position 2 gives a-2.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal object MobileRealityRailKey : (Int, CloudApi.RealityRail) -> Any {
    override fun invoke(index: Int, rail: CloudApi.RealityRail): Any = "${rail.id}-$index"
}
