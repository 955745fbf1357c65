package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi

/**
 * Draws one poster per index. The index passed in must be valid for items.
 */
class MobileTrueCrimeRowItemContent(private val items: List<CloudApi.Item>, private val nav: NavController, private val playlistId: String) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var item: CloudApi.Item? = null
        var `$changed` = changed
        sourceInformation(composer, "C188@8866L26:LazyDsl.kt#428nma")
        var `$dirty` = `$changed`
        // Scope is compared only when the caller left its bits unset (0); otherwise the caller's
        // flags are trusted.
        if ((`$changed` and 0x6) == 0) {
            `$dirty` = `$dirty` or (if (composer.changed(scope)) 0x4 else 0x2)
        }
        if ((`$changed` and 0x30) == 0) {
            `$dirty` = `$dirty` or (if (composer.changed(index)) 0x20 else 0x10)
        }
        // The body is skipped only when the flags mark scope and index unchanged and the composer
        // allows skipping.
        if ((`$dirty` and 0x93) == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1091073711, `$dirty`, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)")
            }
            // The item is read only when the body runs, so the skip path touches no list element.
            item = items.get(index)
            composer.startReplaceGroup(929494185)
            composer.startReplaceGroup(-1355488894)
            // Click handler is remembered and rebuilt only when its inputs change
            val invalid = composer.changedInstance(nav) or composer.changed(playlistId) or composer.changed(item)
            var remembered = composer.rememberedValue()
            if (invalid || remembered == Composer.Empty) {
                remembered = MobileTrueCrimeItemClick(nav, playlistId, item)
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as Function0<Unit>
            composer.endReplaceGroup()
            MobileCloudPoster(item, null, onClick, composer, 0, 0x2)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
