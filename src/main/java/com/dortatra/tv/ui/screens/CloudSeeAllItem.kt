/*
 * Shows the see-all tile as a lazy list item and passes goSeeAll as its action.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class CloudSeeAllItem(val goSeeAll: () -> Unit) {

    @Composable
    internal fun LazyItemScope.Content() = CloudSeeAllTile(goSeeAll)
}
