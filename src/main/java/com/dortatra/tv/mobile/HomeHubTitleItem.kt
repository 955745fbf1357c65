package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Header item of the phone Home hub: renders the caller-supplied title block.
internal class HomeHubTitleItem(
    private val titleBlock: @Composable () -> Unit,
) {
    /**
     * Takes the item scope only to fit a LazyItemScope item lambda.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        titleBlock()
    }
}
