package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.focus.FocusRequester

/**
 * Row cell for search results. Drawing is left to cardContent, and only the overall first result
 * gets a focus requester.
 */
class SearchResultItemContent(
    private val rowItems: List<Any>,
    private val cardContent: Function4<Any, FocusRequester?, Composer, Int, Unit>,
    private val allItems: List<Any>,
    private val firstItemFocus: FocusRequester
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override operator fun invoke(LazyRow: LazyItemScope, index: Int, `$composer`: Composer, `$changed`: Int) {
        sourceInformation(`$composer`, "C152@7074L22:LazyDsl.kt#428nma")
        var `$dirty` = `$changed`
        if ((`$changed` and 6) == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(LazyRow)) 4 else 2
        }
        if ((`$changed` and 48) == 0) {
            `$dirty` = `$dirty` or if (`$composer`.changed(index)) 32 else 16
        }
        if (`$dirty` and 147 != 146 || !`$composer`.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    `$dirty`,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            val item = rowItems[index]
            `$composer`.startReplaceGroup(1332398264)
            val vm2 = cardContent
            // The item is compared with the first of allItems, not rowItems, so other rows pass
            // null. Any item equal to that first one also gets firstItemFocus.
            val it = if (item == allItems.firstOrNull()) firstItemFocus else null
            vm2.invoke(item, it, `$composer`, 0)
            `$composer`.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
