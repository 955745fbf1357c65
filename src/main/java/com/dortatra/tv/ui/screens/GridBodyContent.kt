/*
 * Renders a fixed-column lazy grid of media cards as a composable function object whose state all
 * lives in caller-owned State holders. Each cell looks up watch progress and My List membership
 * from the stores, memoized against version counters so that changing a counter forces a fresh
 * lookup. Focus requesters bind the first card, the card at the pending restore index, and an
 * upward fallback for first-row cards. Focus, escape, click and toggle callbacks are small
 * remembered objects built per cell.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.MyListStore
import com.dortatra.tv.data.WatchProgressStore
import com.dortatra.tv.ui.util.safeFocusTraversal

/**
 * Implementing the composable function type lets an instance be passed directly wherever grid
 * content is expected, and reading state values inside invoke subscribes it to recomposition.
 */
internal class GridBodyContent(
    private val cols: Int,
    private val gridState: LazyGridState,
    private val displayedItems: State<List<MediaCard>>,
    private val ctx: Context,
    private val playlistId: String,
    private val useSidebar: Boolean,
    private val focusedIdxState: MutableState<Int>,
    private val onCardClick: (MediaCard) -> Unit,
    private val dropdownFocus: FocusRequester,
    private val firstGridFocus: FocusRequester,
    private val restoreFocus: FocusRequester,
    private val watchVersionState: MutableState<Int>,
    private val myListVersionState: MutableState<Int>,
    private val pendingRestoreIdxState: MutableState<Int>,
    private val sidebarEscapeTickState: MutableState<Int>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LazyVerticalGrid(
            columns = GridCells.Fixed(cols),
            state = gridState,
            contentPadding = PaddingValues(horizontal = 32.dp, vertical = 12.dp),
            reverseLayout = false,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // One snapshot of the list feeds the count, the keys and each cell, so indexes stay
            // consistent within one layout pass.
            val itemsValue = displayedItems.value
            // The content type lambda returns null, so every cell shares a single content type.
            items(
                count = itemsValue.size,
                key = IndexedItemKey(MediaCardKey, itemsValue),
                span = null,
                contentType = { idx -> itemsValue[idx]; null },
            ) { idx ->
                val card = itemsValue[idx]
                // Reading the counter here subscribes the cell, so bumping it, say from 3 to 4,
                // changes the remember key and reloads the ratio.
                val watchVer = watchVersionState.value
                val pct = remember(watchVer, card.id) { WatchProgressStore.getRatio(ctx, card.streamId, card.kind) }
                val wv = myListVersionState.value
                val inList = remember(wv, card.id) {
                    // Series cards are looked up by seriesId, all other kinds by streamId.
                    val mediaId = if (card.kind == "series") card.seriesId else card.streamId
                    MyListStore.isInList(ctx, playlistId, card.kind, mediaId)
                }
                // First-row cards get an upward focus fallback
                val isFirstRow = idx < cols
                // Without the sidebar, the fallback is the dropdown
                val firstRowUpFallback = if (useSidebar) null else dropdownFocus
                // With cols = 5, indexes 0 to 4 form the first row and indexes 0, 5 and 10 sit in
                // the left column; a pending restore index matching no card binds restoreFocus to
                // nothing.
                CompactPoster(
                    card,
                    pct,
                    inList,
                    modifier = Modifier
                        .then(if (idx == 0) Modifier.focusRequester(firstGridFocus) else Modifier)
                        .then(if (idx == pendingRestoreIdxState.value) Modifier.focusRequester(restoreFocus) else Modifier)
                        .then(
                            if (isFirstRow && firstRowUpFallback != null) Modifier.safeFocusTraversal(firstRowUpFallback)
                            else Modifier,
                        ),
                    onFocused = remember(idx, focusedIdxState) {
                        // Keyed by index, each cell keeps one setter object across recompositions.
                        FocusIndexSetter(idx, focusedIdxState)
                    },
                    onEscape = remember(useSidebar) {
                        // Keyed only on useSidebar, so the tick state captured at first creation
                        // is kept.
                        SidebarEscapeAction(useSidebar, sidebarEscapeTickState)
                    },
                    isFocusedColumn = (idx % cols) == 0,
                    onClick = remember(onCardClick, card) {
                        MediaCardClick(onCardClick, card)
                    },
                    onToggleMyList = remember(card, ctx, playlistId) {
                        // The version state handed in here is the same counter that keys the
                        // membership lookup above.
                        MyListToggle(card, ctx, playlistId, myListVersionState)
                    },
                )
            }
        }
    }
}
