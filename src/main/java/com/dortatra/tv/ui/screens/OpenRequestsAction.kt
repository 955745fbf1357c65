/*
 * Click handler that navigates the given NavController to the route "myrequests/<playlistId>".
 */
package com.dortatra.tv.ui.screens

import androidx.navigation.NavController

internal class OpenRequestsAction(
    private val nav: NavController,
    private val playlistId: String
) : Function0<Unit> {

    override fun invoke() {
        nav.navigate("myrequests/$playlistId")
    }
}
