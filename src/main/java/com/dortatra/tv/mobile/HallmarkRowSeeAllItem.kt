/*
 * Renders a see-all tile for a rail. Tapping it opens the hallmark grid for this playlist, passing
 * the rail id as a path segment and its title as a query parameter, both URI-encoded.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal class HallmarkRowSeeAllItem(
    private val nav: NavController,
    private val playlistId: String,
    private val rail: CloudApi.FamilyRail,
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        MobileSeeAllTile(
            onClick = { nav.navigate("mhallmarkgrid/$playlistId/${Uri.encode(rail.id)}?title=${Uri.encode(rail.title)}") },
        )
    }
}
