/*
 * Renders a detail's cast as one lazy-list row, and each picked member opens their person page
 * only when their id is positive.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal fun CastRowItem(detail: CloudApi.Detail, nav: NavController, playlistId: String): @Composable LazyItemScope.() -> Unit {
    return {
        CloudCastRow(
            crew = detail.cast,
            onPick = CastMemberNavigation(nav, playlistId),
       )
   }
}
