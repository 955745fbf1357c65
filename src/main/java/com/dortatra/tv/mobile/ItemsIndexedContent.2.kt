package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

@Suppress("FunctionName")
internal class ItemsIndexedContent(
    private val items: List<Any?>,
    private val ctx: Context,
    private val nav: NavController,
    private val playlistId: String,
    private val debounced: MutableState<String>,
    private val historyVersion: MutableState<Long>,
) : LazyGridItemScope.(Int, Composer, Int) -> Unit {
    override fun invoke(
        p1: LazyGridItemScope,
        p2: Int,
        p3: Composer,
        p4: Int
    ) {
        var dirty = p4
        // When p4 leaves its low bits unset, ask the composer whether the scope changed: 4 means
        // changed, 2 unchanged.
        if ((p4 and 6) == 0) {
            dirty = (if (p3.changed(p1)) 4 else 2) or p4
        }
        // The next bits do the same for the index: 32 means changed, 16 unchanged.
        if ((p4 and 0x30) == 0) {
            dirty = dirty or (if (p3.changed(p2)) 32 else 16)
        }
        // Skip only when the bits under 0x93 equal 146 and the composer allows skipping.
        if ((dirty and 0x93) == 146 && p3.skipping) {
            p3.skipToGroupEnd()
            return
        }
        // Throws if the list holds anything other than CloudApi.Item.
        val it0 = items[p2] as CloudApi.Item
        val it = it0
        p3.startReplaceGroup(1343295056)
        p3.startReplaceGroup(597522233)
        // The click handler is remembered and rebuilt only when its inputs change
        val invalid = p3.changedInstance(ctx) or p3.changedInstance(nav) or
            p3.changed(playlistId) or p3.changed(it)
        var onClick = p3.rememberedValue()
        // Composer.Empty means nothing has been remembered yet, so the handler is built on first
        // composition.
        if (invalid || onClick === Composer.Empty) {
            onClick = cloudSearchItemClick(ctx, nav, playlistId, it, debounced, historyVersion)
            p3.updateRememberedValue(onClick)
        }
        p3.endReplaceGroup()
        @Suppress("UNCHECKED_CAST")
        CloudSearchGridCard(it0, onClick as () -> Unit, p3, 0)
        p3.endReplaceGroup()
    }
}
