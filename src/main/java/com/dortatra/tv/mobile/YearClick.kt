/*
 * Navigates from a movie year to one of two routes, picked by PlayerBuilder.isDevChannel() at
 * click time.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.navigation.NavController
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.ui.screens.home.MovieYear

internal class YearClick(
    private val nav: NavController,
    private val playlistId: String,
    private val year: MovieYear
) : Function0<Unit> {
    override fun invoke() {
        if (PlayerBuilder.isDevChannel()) {
            val key = Uri.encode(year.searchKeyword)
            // The encoded search keyword is sent as the title query, while year.year goes into the
            // decade_ path segment.
            nav.navigate("mcloudgrid/$playlistId/movie/decade_${year.year}?title=$key&addonKey=")
        } else {
            nav.navigate("decadeyears/$playlistId/${year.year}")
        }
    }
}
