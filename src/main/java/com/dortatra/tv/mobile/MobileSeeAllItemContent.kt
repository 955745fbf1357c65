/*
 * Wraps the "see all" tile as a lazy list item whose tap calls goSeeAll directly.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class MobileSeeAllItemContent(
    private val goSeeAll: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        MobileSeeAllTile(
            onClick = goSeeAll,
        )
    }
}
