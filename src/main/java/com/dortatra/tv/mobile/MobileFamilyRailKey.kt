/*
 * Keys a rail as id-index: id "a", index 2 gives "a-2".
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

private object MobileFamilyRailKey : (Int, CloudApi.FamilyRail) -> Any {
    override fun invoke(i: Int, r: CloudApi.FamilyRail): Any = "${r.id}-$i"
}
