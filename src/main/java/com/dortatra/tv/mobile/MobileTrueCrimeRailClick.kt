/*
 * Click handler that opens the grid screen for one rail.
 */
package com.dortatra.tv.mobile

import android.net.Uri

import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi

internal class MobileTrueCrimeRailClick(private val nav: NavController, private val playlistId: String, private val rail: CloudApi.TrueCrimeRail) : Function0<Unit> {
    override fun invoke() {
        // The title is Uri-encoded so that spaces or '&' cannot break the query, e.g. "Cold Cases"
        // becomes "Cold%20Cases".
        nav.navigate("mtruecrimegrid/${playlistId}/${rail.id}?title=${Uri.encode(rail.title)}")
    }
}
