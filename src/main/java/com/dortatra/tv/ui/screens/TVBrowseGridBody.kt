/*
 * Lays out the browse grid for the width given by the enclosing BoxWithConstraints. It derives a
 * column count from a 124dp minimum card width and a 12dp gap and publishes that count to the
 * caller's gridColumnCount state. It then renders GridBodyContent inside
 * PositionFocusedItemInLazyLayout and passes every state holder and focus requester through
 * unchanged, so the caller and the grid share them.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.ui.tv.PositionFocusedItemInLazyLayout

@Composable
internal fun TVBrowseGridBody(
    scope: BoxWithConstraintsScope,
    gridColumnCount: MutableState<Int>,
    gridState: LazyGridState,
    displayedItems: State<List<MediaCard>>,
    ctx: Context,
    playlistId: String,
    useSidebar: Boolean,
    focusedIdx: MutableState<Int>,
    onCardClick: (MediaCard) -> Unit,
    dropdownFocus: FocusRequester,
    firstGridFocus: FocusRequester,
    restoreFocus: FocusRequester,
    watchVersion: MutableState<Int>,
    myListVersion: MutableState<Int>,
    pendingRestoreIdx: MutableState<Int>,
    sidebarEscapeTick: MutableState<Int>,
) {
    // With a maxWidth of 800dp, (800 + 12) / (124 + 12) is about 5.97, which gives 5 columns: five
    // cards and four gaps take 668dp, while six would need 804dp.
    val minW = 124.dp
    val gap = 12.dp
    val maxW = scope.maxWidth
    // The number of columns: how many cards (with the gap between them) fit across, at least 1.
    val cols = (((maxW + gap) / (minW + gap)).toInt()).coerceAtLeast(1)
    // The shared count is written after composition and only when cols changes, so a resize that
    // keeps the same column count writes nothing.
    LaunchedEffect(cols) {
        gridColumnCount.value = cols
    }
    PositionFocusedItemInLazyLayout(parentFraction = 0.3f) {
        // The grid content object is built from all the passed-through state and invoked at once.
        GridBodyContent(
            cols, gridState, displayedItems, ctx, playlistId, useSidebar, focusedIdx, onCardClick, dropdownFocus,
            firstGridFocus, restoreFocus, watchVersion, myListVersion, pendingRestoreIdx, sidebarEscapeTick,
        )()
    }
}
