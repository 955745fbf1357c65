/*
 * Composes one True Crime rail per lazy-list index by handing that rail, the NavController and the
 * playlist id to MobileTrueCrimeRow.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

class MobileTrueCrimeRailItemContent(
    private val items: List<CloudApi.TrueCrimeRail>,
    private val nav: NavController,
    private val playlistId: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        MobileTrueCrimeRow(items[index], nav, playlistId)
    }
}
