/*
 * Renders the catalog's hero entry as a lazy-list item, passing the catalog's hero and its
 * totalUnique count to MobileTrueCrimeHero.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

/** The True Crime hub's hero item. */
internal class MobileTrueCrimeCatalogHero(private val cat: CloudApi.TrueCrimeCatalog) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        MobileTrueCrimeHero(cat.hero, cat.totalUnique)
    }
}
