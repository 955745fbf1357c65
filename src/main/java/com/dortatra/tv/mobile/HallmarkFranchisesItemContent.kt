/*
 * Renders the franchise at a list index as a cloud poster. Tapping it opens the hallmark grid for
 * this playlist, using the key "franchise:<name>" with the name as title, both URI-encoded.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

class HallmarkFranchisesItemContent(
    private val items: List<CloudApi.HallmarkFranchise>,
    private val nav: NavController,
    private val playlistId: String,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val franchise = items[index]
        // The poster needs an Item, so one is built here: tmdbId is the name's hashCode, and the
        // year text holds the count, so 12 with mystery true shows "12 mysteries".
        MobileCloudPoster(
            CloudApi.Item(
                tmdbId = franchise.name.hashCode(), mediaType = "movie", title = franchise.name,
                year = franchise.count.toString() + " " + if (franchise.mystery) "mysteries" else "movies",
                poster = franchise.poster,
            ),
            onClick = {
                val key = "franchise:${franchise.name}"
                nav.navigate("mhallmarkgrid/$playlistId/${Uri.encode(key)}?title=${Uri.encode(franchise.name)}")
            },
        )
    }
}
