/*
 * Draws the poster card at one index of a search rail. Every card gets the same focusable flag.
 * The long-press and open callbacks are wrapped so that each one is bound to that card's item.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import com.dortatra.tv.data.CloudApi

internal class RailPosterContent(
	private val items: List<CloudApi.Item>,
	private val itemsFocusable: Boolean,
	private val firstFocus: FocusRequester?,
	private val onLongPress: (CloudApi.Item) -> Unit,
	private val onOpen: (CloudApi.Item) -> Unit,
) {
	@Composable
	operator fun invoke(scope: LazyItemScope, idx: Int) {
		// The two remember blocks below rebuild their lambdas only when the callback or this item
		// changes.
		val it = items[idx]
		// Only the first poster takes the FocusRequester.
		CloudSearchPosterCard(
			it,
			itemsFocusable,
			if (idx == 0) firstFocus else null,
			remember(onLongPress, it) { { onLongPress(it) } },
			remember(onOpen, it) { { onOpen(it) } },
		)
	}
}
