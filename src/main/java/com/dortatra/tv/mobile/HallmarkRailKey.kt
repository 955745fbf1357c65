/*
 * Keys a rail as "<rail id>-<index>", so repeated ids still get distinct keys.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal object HallmarkRailKey : (Int, CloudApi.FamilyRail) -> Any {
    override fun invoke(index: Int, rail: CloudApi.FamilyRail) = "${rail.id}-$index"
}
