package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dortatra.tv.data.CloudApi

class DiscoveryRailItem(
    private val items: List<CloudApi.Item>,
    private val onItem: (CloudApi.Item) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C188@8866L26:LazyDsl.kt#428nma")
        var dirty = changed
        // Scope and index are compared only when the caller's flags leave them undetermined: 4 or
        // 32 means changed, 2 or 16 unchanged.
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        if ((changed and 48) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // 146 under mask 147 needs both parameters flagged unchanged and the low bit clear.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) traceEventStart(-1091073711, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)")
            val element = items[index]
            // The inner group closes before CloudPosterCard and the outer one after it, keeping
            // start and end calls paired.
            composer.startReplaceGroup(-90798921)
            composer.startReplaceGroup(1659639670)
            // Both changed() calls must always run to keep the slot table consistent.
            val shouldUpdate =
                composer.changed(onItem) or composer.changed(element)
            var remembered = composer.rememberedValue()
            // The click lambda is rebuilt when onItem or the element changes, so a reused slot
            // never reports a stale item.
            if (shouldUpdate || remembered === Composer.Empty) {
                remembered = { onItem(element) }
                composer.updateRememberedValue(remembered)
            }
            composer.endReplaceGroup()
            CloudPosterCard(
                item = element,
                modifier = null,
                onClick = remembered as () -> Unit,
                composer = composer,
                changed = 0,
                mask0 = 2,
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
