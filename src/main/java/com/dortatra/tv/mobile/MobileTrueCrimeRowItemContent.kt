/*
 * Composes one poster per lazy-list index in a rail, with a click that opens that item's detail
 * screen.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

class MobileTrueCrimeRowItemContent(private val items: List<CloudApi.Item>, private val nav: NavController, private val playlistId: String) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The remember keys tie the cached click handler to this item, so a different item at the
        // same index gets a new handler rather than a stale one.
        val onClick = remember(nav, playlistId, item) { MobileTrueCrimeItemClick(nav, playlistId, item) }
        MobileCloudPoster(item, null, onClick)
    }
}
