package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Header item of the phone Discoveries page: renders the caller-supplied title block.
internal class DiscoveryTitleItem(
    private val titleBlock: @Composable () -> Unit,
) {
    /**
     * Takes the item scope so it can stand in where a LazyItemScope item lambda is expected; the
     * title block does not use it.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        titleBlock()
    }
}
