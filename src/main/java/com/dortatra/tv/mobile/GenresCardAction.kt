/*
 * Navigates when a genre card is tapped. On a dev channel it opens the cloud grid for that genre.
 * Otherwise it opens the browse list for the kind, filtered by the genre's category id when there
 * is one.
 */
package com.dortatra.tv.mobile

import android.net.Uri
import androidx.navigation.NavController
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.ui.screens.home.Genre

internal class GenresCardAction(
    private val kind: String,
    private val g: Genre,
    private val nav: NavController,
    private val playlistId: String,
) : () -> Unit {
    override fun invoke() {
        if (PlayerBuilder.isDevChannel()) {
            // Only "series" maps to "tv"; any other kind opens the movie grid.
            val mediaType = if (kind == "series") "tv" else "movie"
            val gid = g.cloudGridKey
            val encoded = Uri.encode(g.displayName)
            nav.navigate("mcloudgrid/$playlistId/$mediaType/$gid?title=$encoded&addonKey=")
        } else {
            val catId = g.xtreamCategoryId
            // A null or blank category id falls back to the unfiltered route, so kind "movie"
            // gives mbrowse/<id>/movie.
            if (!catId.isNullOrBlank()) {
                nav.navigate("mbrowse/$playlistId/$kind?catId=$catId")
            } else {
                nav.navigate("mbrowse/$playlistId/$kind")
            }
        }
    }
}
