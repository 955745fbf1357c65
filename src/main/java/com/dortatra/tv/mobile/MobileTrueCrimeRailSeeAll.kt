/*
 * Composes the See All tile at the end of one rail, wiring its click to that rail's grid screen.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

/** The "See All" tile at the end of a True Crime rail. */
internal class MobileTrueCrimeRailSeeAll(private val nav: NavController, private val playlistId: String, private val rail: CloudApi.TrueCrimeRail) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Keyed on nav, playlistId and rail, the same click object is reused across recompositions
        // and is rebuilt only when one of them changes.
        val onClick = remember(nav, playlistId, rail) { MobileTrueCrimeRailClick(nav, playlistId, rail) }
        MobileSeeAllTile(onClick)
    }
}
