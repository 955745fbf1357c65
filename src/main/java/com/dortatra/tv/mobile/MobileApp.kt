package com.dortatra.tv.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dortatra.tv.NavRoutes
import com.dortatra.tv.arg
import com.dortatra.tv.optional
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.ui.screens.AccountsScreen
import com.dortatra.tv.ui.screens.restoreAccount

/**
 * The phone navigation host. With no account yet it opens on adding one, otherwise on the
 * account list, until the phone home (MobileShell) is in the build.
 */
@Composable
fun MobileApp() {
    val nav = rememberNavController()
    val ctx = LocalContext.current
    val start = remember {
        restoreAccount(ctx)
        if (PlaylistStore.getAll(ctx).isEmpty()) NavRoutes.ADD_PLAYLIST else NavRoutes.PROFILES
    }
    val showAccounts = {
        nav.navigate(NavRoutes.PROFILES) { popUpTo(0) { inclusive = true } }
    }
    NavHost(nav, startDestination = start) {
        composable(NavRoutes.PROFILES) { AccountsScreen(onPicked = { showAccounts() }, onAdd = { nav.navigate(NavRoutes.ADD_PLAYLIST) }) }
        composable(NavRoutes.ADD_PLAYLIST) { MobileAddAccountScreen(onAdded = { showAccounts() }) }
        composable("mcloudsearch/{playlistId}?type={type}", optional("type")) {
            MobileCloudSearchScreen(nav, it.arg("playlistId"), it.arg("type").ifEmpty { null })
        }
        composable("mfamily/{playlistId}") { MobileFamilyScreen(nav, it.arg("playlistId")) }
    }
}
