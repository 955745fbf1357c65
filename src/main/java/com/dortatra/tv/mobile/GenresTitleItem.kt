package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Header item of the phone genres page: renders the caller-supplied title block.
internal class GenresTitleItem(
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
