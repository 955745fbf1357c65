/*
 * Builds a rail key as id, hyphen, index; id "nba" at 2 gives "nba-2".
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

private object FamilyRailKey : (Int, CloudApi.FamilyRail) -> Any {
            override fun invoke(idx: Int, f: CloudApi.FamilyRail): Any = f.id + "-" + idx
        }
