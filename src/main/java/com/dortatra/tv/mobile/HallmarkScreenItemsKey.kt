/*
 * Adapts a rail key function into an index-only lookup, fetching the rail at that index.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

class HallmarkScreenItemsKey(
    private val key: (Int, CloudApi.FamilyRail) -> Any,
    private val items: List<CloudApi.FamilyRail>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
