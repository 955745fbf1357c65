/*
 * Adapts a key function taking index and franchise into an index-only lookup, fetching the
 * franchise at that index.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

class HallmarkFranchisesItemsKey(
    private val key: (Int, CloudApi.HallmarkFranchise) -> Any,
    private val items: List<CloudApi.HallmarkFranchise>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
