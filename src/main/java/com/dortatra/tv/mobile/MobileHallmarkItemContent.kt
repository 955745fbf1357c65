/*
 * Renders one entry of a lazy list of family rails: the rail at the given index as a mobile row,
 * followed by a spacer and the catalog's franchise strip only when the index is 1 and the
 * franchise list is not empty.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal class MobileHallmarkItemContent(
    private val items: List<CloudApi.FamilyRail>,
    private val nav: NavController,
    private val playlistId: String,
    private val catalog: CloudApi.HallmarkCatalog,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // List indexing throws for an index outside items, so the list's item count must come from
        // items.
        val rail = items[index]
        MobileHallmarkRow(rail, nav, playlistId)
        // The franchise strip sits right after the second rail.
        if (index == 1 && catalog.franchises.isNotEmpty()) {
            Spacer(Modifier.height(18.dp))
            MobileHallmarkFranchises(catalog.franchises, nav, playlistId)
        }
    }
}
