package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi

internal class MobileTrueCrimeRailSeeAll(private val nav: NavController, private val playlistId: String, private val rail: CloudApi.TrueCrimeRail) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing is read from scope. The whole call is skipped when the flags report no change
        // and the composer allows skipping.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The trace end below runs only under the same check, so the start and end calls stay
        // paired.
        if (isTraceInProgress()) {
            traceEventStart(-1776251154, changed, -1, "com.dortatra.tv.mobile.MobileTrueCrimeRow.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MobileTrueCrimeScreen.kt:215)")
        }
        // The remembered slot lives in its own replace group; the start and end calls must stay
        // matched.
        composer.startReplaceGroup(-1355480691)
        // Click handler is remembered and rebuilt only when its inputs change
        val invalid = composer.changedInstance(nav) or composer.changed(playlistId) or composer.changedInstance(rail)
        var remembered = composer.rememberedValue()
        if (invalid || remembered == Composer.Empty) {
            remembered = MobileTrueCrimeRailClick(nav, playlistId, rail)
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onClick = remembered as Function0<Unit>
        composer.endReplaceGroup()
        // The tile gets the same handler instance across recompositions while nav, playlistId and
        // rail are unchanged.
        MobileSeeAllTile(onClick, composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
