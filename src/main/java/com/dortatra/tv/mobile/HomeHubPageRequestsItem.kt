/*
 * Places the requests rail, in mobile layout, into a lazy list item. A tapped request opens its
 * detail route, and the more action opens the full requests list, both under this playlist id.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.dortatra.tv.data.ContentRequestApi
import com.dortatra.tv.ui.requests.RequestsHomeRail

internal class HomeHubPageRequestsItem(
    val nav: NavController,
    val playlistId: String,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Keyed on nav and playlistId, so both callbacks are rebuilt only when the controller or
        // playlist changes.
        val onRequest = remember(nav, playlistId) {
            { r: ContentRequestApi.Request ->
                nav.navigate("mrequestdetail/$playlistId/${r.id}")
            }
        }
        val onMore = remember(nav, playlistId) { { nav.navigate("mrequests/$playlistId") } }
        RequestsHomeRail(
            onRequest = onRequest,
            onMore = onMore,
            isMobile = true,
        )
    }
}
