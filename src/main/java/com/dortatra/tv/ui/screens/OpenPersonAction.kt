/*
 * Click handler routing to one cast member's person screen for the given playlist.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri

import androidx.navigation.NavController

import com.dortatra.tv.data.TmdbCastMember

/** Open the tapped cast member's person screen. */
internal class OpenPersonAction(private val nav: NavController, private val playlistId: String, private val member: TmdbCastMember) : () -> Unit {
    override fun invoke() {
        // Encoding the name keeps slashes in it from splitting the route.
        nav.navigate("person/" + playlistId + "/" + member.id + "/" + Uri.encode(member.name))
    }
}
