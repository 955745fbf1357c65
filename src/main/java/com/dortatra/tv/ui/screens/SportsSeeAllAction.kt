/*
 * Opens the sports grid route for one rail of a playlist, with the rail title passed as a query
 * parameter.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal class SportsSeeAllAction(
    private val nav: NavController,
    private val playlistId: String,
    private val rail: CloudApi.FamilyRail
) : () -> Unit {
    override fun invoke() {
        // Rail id and title are URI-encoded, so slashes, spaces or question marks in them cannot
        // split the route's path or query.
        nav.navigate(
            "sportsgrid/$playlistId/${Uri.encode(rail.id)}?title=${Uri.encode(rail.title)}"
        )
    }
}
