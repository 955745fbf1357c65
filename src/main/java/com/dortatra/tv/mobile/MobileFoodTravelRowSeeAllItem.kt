/*
 * Draws the see-all tile of a rail row, which opens the full grid for that rail within the current
 * playlist.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal class MobileFoodTravelRowSeeAllItem(
    private val nav: NavController,
    private val playlistId: String,
    private val rail: CloudApi.FoodTravelRail,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) = MobileSeeAllTile(
        onClick = { nav.navigate("mfoodtravelgrid/$playlistId/${rail.id}?title=${Uri.encode(rail.title)}") },
    )
}
