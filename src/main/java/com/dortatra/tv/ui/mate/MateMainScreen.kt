package com.dortatra.tv.ui.mate

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dortatra.tv.ui.screens.TVHomeScreen

/**
 * The mate flavour's lite app: the account's home ([playlistId] is the account the boot step
 * made active). Nothing opens it while the flavour is fixed at premium.
 */
@Composable
fun MateMainScreen(nav: NavHostController, playlistId: String) {
    TVHomeScreen(nav)
}
