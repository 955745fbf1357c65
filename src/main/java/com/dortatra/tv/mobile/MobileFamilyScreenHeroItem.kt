/*
 * Renders the family catalog's hero block from its hero data and totalUnique count.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dortatra.tv.data.CloudApi

@Composable
private fun LazyItemScope.MobileFamilyScreenHeroItem(cat: CloudApi.FamilyCatalog) {
    MobileFamilyHero(cat.hero, cat.totalUnique)
}
