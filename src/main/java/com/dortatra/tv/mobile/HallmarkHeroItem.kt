/*
 * Renders the hallmark hero banner for the stored catalog as a single lazy-list item.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dortatra.tv.data.CloudApi

internal class HallmarkHeroItem(
    private val cat: CloudApi.HallmarkCatalog,
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        MobileHallmarkHero(cat)
    }
}
