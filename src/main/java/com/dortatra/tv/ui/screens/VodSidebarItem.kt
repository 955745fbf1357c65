/*
 * Renders one row of a VOD sidebar lazy list, chosen by index from a fixed list of entries. A
 * divider entry becomes a thin translucent line. Any other entry becomes a SidebarRow that is
 * marked selected when its id equals selectedId. That row is bound to the focus requester that
 * vodSidebarReqFor returns for the index, and its handlers pass the entry to onFocus and onEnter.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class VodSidebarItem(
    private val entries: List<SidebarEntry>,
    private val selectedId: String,
    private val onFocus: (String) -> Unit,
    private val onEnter: (String) -> Unit,
    private val focusByIndex: Map<Int, FocusRequester>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into entries, or this lookup throws IndexOutOfBoundsException.
        val e = entries[i]
        if (e.isDivider) {
            Box(
                Modifier
                    .padding(horizontal = 24.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0x14FFFFFF)),
            )
        } else {
            val isSelected = e.id == selectedId
            val mod = Modifier.focusRequester(vodSidebarReqFor(focusByIndex, i))
            SidebarRow(
                e = e,
                selected = isSelected,
                modifier = mod,
                onFocus = remember(onFocus, e) { SidebarFocusHandler(onFocus, e) },
                onEnter = remember(onEnter, e) { SidebarEnterHandler(onEnter, e) },
            )
        }
    }
}
