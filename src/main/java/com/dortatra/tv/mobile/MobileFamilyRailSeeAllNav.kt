package com.dortatra.tv.mobile

import android.net.Uri

import androidx.navigation.NavController

import com.dortatra.tv.data.CloudApi

/** Bare navigate-to-grid lambda for a family rail's "See all" tile. */
internal class MobileFamilyRailSeeAllNav(
    private val nav: NavController,
    private val playlistId: String,
    private val rail: CloudApi.FamilyRail,
) : () -> Unit {
    override fun invoke() {
        // Only the title is Uri-encoded, so spaces, '&' or '?' in it cannot break the query. The
        // rail id and playlistId go into the path as they are.
        nav.navigate("mfamilygrid/$playlistId/${rail.id}?title=${Uri.encode(rail.title)}")
    }
}
