/*
 * Turns an (index, rail) key function into an index-only key lookup by fetching the rail at that
 * index.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

class MobileTrueCrimeRailIndexedKey(private val key: Function2<Int, CloudApi.TrueCrimeRail, Any>, private val items: List<CloudApi.TrueCrimeRail>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
