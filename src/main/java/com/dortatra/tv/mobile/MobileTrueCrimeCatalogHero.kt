package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.dortatra.tv.data.CloudApi

internal class MobileTrueCrimeCatalogHero(private val cat: CloudApi.TrueCrimeCatalog) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing is read from scope; the hero is skipped when the flags show no change and
        // skipping is allowed.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-2015149030, changed, -1, "com.dortatra.tv.mobile.MobileTrueCrimeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MobileTrueCrimeScreen.kt:114)")
        }
        // The hero gets the catalog's totalUnique count along with its hero data.
        MobileTrueCrimeHero(cat.hero, cat.totalUnique, composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
