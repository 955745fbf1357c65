/*
 * Returns the lazy-list key "fr-<name>-<index>"; the index keeps franchises that share a name
 * apart.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal object HallmarkFranchiseKey : (Int, CloudApi.HallmarkFranchise) -> Any {
    override fun invoke(index: Int, franchise: CloudApi.HallmarkFranchise) = "fr-${franchise.name}-$index"
}
