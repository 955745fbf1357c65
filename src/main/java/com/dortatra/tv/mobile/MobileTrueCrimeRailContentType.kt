/*
 * Supplies the content type for each rail index, which is null for every rail.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

class MobileTrueCrimeRailContentType(private val items: List<CloudApi.TrueCrimeRail>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
