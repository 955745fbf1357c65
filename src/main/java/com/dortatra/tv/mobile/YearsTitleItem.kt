/*
 * Works like ThemesTitleItem: it invokes the given title block and ignores the lazy item scope.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class YearsTitleItem(
    private val titleBlock: @Composable () -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        titleBlock()
    }
}
