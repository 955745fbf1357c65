/*
 * Draws one tab chip in a lazy list of page tabs that is tied to a pager. Each chip takes its
 * PageDef from items, finds that def's index in pages, and counts as selected when that index
 * equals the pager's current page. A selected chip gets an accent-tinted background,
 * accent-coloured text and black weight. A click hands the index to ScrollPagerToPage together
 * with the shared coroutine scope.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

internal class PageTabItem(
    private val items: List<MobileHomeScreen.PageDef>,
    private val pages: List<MobileHomeScreen.PageDef>,
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val def = items[i]
        // items may be in a different order from pages, so the pager index comes from pages; if
        // def is not in pages, indexOf gives -1 and the chip never shows as selected.
        val origIdx = pages.indexOf(def)
        val selected = origIdx == pagerState.currentPage
        Box(
            Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(
                    if (selected) def.accent.copy(alpha = 0.18f)
                    else Color(0x10FFFFFF),
                )
                .clickable(
                    onClick = remember(
                        coroutineScope, pagerState, origIdx,
                    ) {
                                                    ScrollPagerToPage(
                                coroutineScope, pagerState, origIdx,
                            )
                    },
                )
                .padding(horizontal = 14.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = def.title,
                color = if (selected) def.accent else Color(0xFFCBD5E1),
                fontSize = 12.sp,
                fontWeight = if (selected) FontWeight.Black else FontWeight.SemiBold,
                letterSpacing = 0.5.sp,
            )
        }
    }
}
