/*
 * Builds rail keys, e.g. id "cold" at index 2 gives "cold-2"; the index keeps keys distinct if
 * rail ids repeat.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal object MobileTrueCrimeRailKey : Function2<Int, CloudApi.TrueCrimeRail, Any> {
    override fun invoke(index: Int, rail: CloudApi.TrueCrimeRail): Any {
        return "${rail.id}-$index"
    }
}
