/*
 * Wraps a reality catalog so that a lazy-list item draws its hero banner along with the catalog's
 * unique total.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dortatra.tv.data.CloudApi

internal class MobileRealityHeroItem(
    private val catalog: CloudApi.RealityCatalog,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        MobileRealityHero(catalog.hero, catalog.totalUnique)
    }
}
