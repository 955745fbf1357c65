package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class DiscoveryRailSeeAll(
    private val onSeeAll: () -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // The tile is skipped only when the flags under mask 0x11 equal 16 and the composer allows
        // skipping.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(681854211, changed, -1, "com.dortatra.tv.ui.screens.DiscoveryRailRow.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TVDiscoveryShell.kt:297)")
            }
            // Passing changed as 0 gives no stability hints, so the tile compares onSeeAll itself.
            CloudSeeAllTile(
                onClick = onSeeAll,
                composer = composer,
                changed = 0,
            )
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
