/*
 * Turns the rail key function into an index-only key by passing it the rail held at that index.
 */
package com.dortatra.tv.mobile

import com.dortatra.tv.data.CloudApi

internal class MobileSportsScreenIndexedKey(
                private val key: (Int, CloudApi.FamilyRail) -> Any,
                private val items: List<CloudApi.FamilyRail>,
            ) : (Int) -> Any {
                override fun invoke(idx: Int): Any = key(idx, items[idx])
            }
