/*
 * Renders the history chip at one index of items, with the shared focusable flag and a pick
 * callback bound to that term.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class HistoryChipContent(
	private val items: List<String>,
	private val focusable: Boolean,
	private val onPick: (String) -> Unit,
) {
	@Composable
	operator fun invoke(scope: LazyItemScope, idx: Int) {
		val term = items[idx]
		// The lambda is rebuilt only when onPick or term changes.
		val pick = remember(onPick, term) { { onPick(term) } }
		CloudHistoryChip(term = term, focusable = focusable, onPick = pick)
	}
}
