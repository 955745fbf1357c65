/*
 * Turns a food-travel catalog into a lazy-list item body that draws the catalog's hero banner next
 * to its total unique count.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dortatra.tv.data.CloudApi

internal class MobileFoodTravelHeroItem(
    private val cat: CloudApi.FoodTravelCatalog,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        MobileFoodTravelHero(hero = cat.hero, totalUnique = cat.totalUnique)
    }
}
