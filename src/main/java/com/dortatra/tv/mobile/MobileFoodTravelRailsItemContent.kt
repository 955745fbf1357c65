/*
 * Draws one rail of the food-travel list: the lazy list calls it with an index, and it renders
 * that rail as a row. Every row gets the same navigation controller and playlist id.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal class MobileFoodTravelRailsItemContent(
    private val items: List<CloudApi.FoodTravelRail>,
    private val nav: NavController,
    private val playlistId: String,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        // An index outside items throws, so the item count given to the list must match this
        // list's size.
        val rail = items[i]
        MobileFoodTravelRow(rail = rail, nav = nav, playlistId = playlistId)
    }
}
