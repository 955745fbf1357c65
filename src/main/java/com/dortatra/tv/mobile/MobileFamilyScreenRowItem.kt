/*
 * Renders the family rail at index i as a MobileFamilyRow.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi

@Composable
private fun LazyItemScope.MobileFamilyScreenRowItem(
    items: List<CloudApi.FamilyRail>,
    i: Int,
    nav: NavController,
    playlistId: String,
) {
    // i must be within items' bounds, or this throws.
    val rail = items[i]
    MobileFamilyRow(rail, nav, playlistId)
}
