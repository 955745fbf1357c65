/*
 * Builds the phone's navigation graph and picks its start route once, from the restored account or
 * else the first stored one. Each route string maps to one screen, which reads its path and query
 * arguments with arg; only the query names passed to optional may be left out. Choosing an
 * account, from the accounts list or after adding one, goes through openShell. openShell records
 * the choice and clears the back stack before opening that account's home shell. Most routes carry
 * playlistId so each screen can look up the account itself.
 */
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
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.ui.screens.AccountsScreen
import com.dortatra.tv.ui.hushplus.MobileHushPlusScreen
import com.dortatra.tv.ui.requests.RequestDetailScreen
import com.dortatra.tv.ui.requests.TVMyRequestsScreen
import com.dortatra.tv.ui.screens.pickAccount
import com.dortatra.tv.ui.screens.restoreAccount

/**
 * The phone navigation host. With no account yet it opens on adding one, otherwise on the shell
 * (the bottom-tab home) of the account in use.
 */
@Composable
fun MobileApp() {
    val nav = rememberNavController()
    val ctx = LocalContext.current
    // Computed once: if restoreAccount gives null, the first stored account is used and also
    // recorded with pickAccount. With no accounts the app opens on adding one; with an account
    // whose id is "7" it opens "mhome/7".
    val start = remember {
        val account = restoreAccount(ctx) ?: PlaylistStore.getAll(ctx).firstOrNull()?.also { pickAccount(ctx, it) }
        if (account == null) NavRoutes.ADD_PLAYLIST else "mhome/${account.id}"
    }
    // popUpTo(0) with inclusive pops the whole back stack, so Back from the new shell does not
    // return to the accounts or add-account screen.
    val openShell = { p: Playlist ->
        pickAccount(ctx, p)
        nav.navigate("mhome/${p.id}") { popUpTo(0) { inclusive = true } }
    }
    NavHost(nav, startDestination = start) {
        composable("mhome/{playlistId}") { MobileShell(nav, it.arg("playlistId")) }
        // Picking an existing account and adding a new one both end in openShell.
        composable(NavRoutes.PROFILES) { AccountsScreen(onPicked = { p -> openShell(p) }, onAdd = { nav.navigate(NavRoutes.ADD_PLAYLIST) }) }
        composable(NavRoutes.ADD_PLAYLIST) { MobileAddAccountScreen(onAdded = { p -> openShell(p) }) }
        // Empty poster and progress values become null, and live is true only for the exact string
        // "true". toIntOrNull turns a missing or non-numeric contentId into null.
        composable(MOBILE_PLAYER_ROUTE, optional("live", "poster", "contentId", "progressKind", "progressPoster")) {
            MobilePlayerScreen(
                nav, it.arg("playlistId"), it.arg("url"), it.arg("title"), it.arg("live") == "true", it.arg("poster").ifEmpty { null },
                it.arg("contentId").toIntOrNull(), it.arg("progressKind").ifEmpty { null }, it.arg("progressPoster").ifEmpty { null },
            )
        }
        composable("mseries/{playlistId}/{seriesId}/{title}?poster={poster}", optional("poster")) {
            MobileSeriesDetailScreen(nav, it.arg("playlistId"), it.arg("seriesId"), it.arg("title"), it.arg("poster").ifEmpty { null })
        }
        composable("msearch/{playlistId}") { MobileSearchScreen(nav, it.arg("playlistId")) }
        composable("mrequests/{playlistId}") { TVMyRequestsScreen(nav, it.arg("playlistId")) }
        composable("mhushplus") { MobileHushPlusScreen() }
        composable("mcloudsearch/{playlistId}?type={type}", optional("type")) {
            MobileCloudSearchScreen(nav, it.arg("playlistId"), it.arg("type").ifEmpty { null })
        }
        composable("mfamily/{playlistId}") { MobileFamilyScreen(nav, it.arg("playlistId")) }
        composable("mfamilygrid/{playlistId}/{railId}?title={title}", optional("title")) {
            MobileFamilyGridScreen(nav, it.arg("playlistId"), it.arg("railId"), it.arg("title"))
        }
        composable("mfamilysearch/{playlistId}") { MobileFamilySearchScreen(nav, it.arg("playlistId")) }
        composable("mfoodtravel/{playlistId}") { MobileFoodTravelScreen(nav, it.arg("playlistId")) }
        composable("mfoodtravelgrid/{playlistId}/{railId}?title={title}", optional("title")) {
            MobileFoodTravelGridScreen(nav, it.arg("playlistId"), it.arg("railId"), it.arg("title"))
        }
        composable("mfoodtravelsearch/{playlistId}") { MobileFoodTravelSearchScreen(nav, it.arg("playlistId")) }
        composable("mreality/{playlistId}") { MobileRealityScreen(nav, it.arg("playlistId")) }
        composable("mrealitygrid/{playlistId}/{railId}?title={title}", optional("title")) {
            MobileRealityGridScreen(nav, it.arg("playlistId"), it.arg("railId"), it.arg("title"))
        }
        composable("mrealitysearch/{playlistId}") { MobileRealitySearchScreen(nav, it.arg("playlistId")) }
        // personId must be digits; toInt throws on anything else. tmdbId and collectionId below
        // follow the same rule.
        composable("mperson/{playlistId}/{personId}/{name}") {
            MobilePersonScreen(nav, it.arg("playlistId"), it.arg("personId").toInt(), it.arg("name"))
        }
        composable("mhallmark/{playlistId}") { MobileHallmarkScreen(nav, it.arg("playlistId")) }
        composable("mtruecrime/{playlistId}") { MobileTrueCrimeScreen(nav, it.arg("playlistId")) }
        composable("mtruecrimegrid/{playlistId}/{railId}?title={title}", optional("title")) {
            MobileTrueCrimeGridScreen(nav, it.arg("playlistId"), it.arg("railId"), it.arg("title"))
        }
        composable("mtruecrimesearch/{playlistId}") { MobileTrueCrimeSearchScreen(nav, it.arg("playlistId")) }
        composable("msports/{playlistId}") { MobileSportsScreen(nav, it.arg("playlistId")) }
        composable("msportsgrid/{playlistId}/{railId}?title={title}", optional("title")) {
            MobileSportsGridScreen(nav, it.arg("playlistId"), it.arg("railId"), it.arg("title"))
        }
        composable("mhallmarkgrid/{playlistId}/{railId}?title={title}", optional("title")) {
            MobileHallmarkGridScreen(nav, it.arg("playlistId"), it.arg("railId"), it.arg("title"))
        }
        composable("mclouddetail/{playlistId}/{mediaType}/{tmdbId}") {
            MobileCloudDetailScreen(nav, it.arg("playlistId"), it.arg("mediaType"), it.arg("tmdbId").toInt())
        }
        // Both title and addonKey are optional. An empty addonKey becomes null, while title is
        // passed as read.
        composable("mcloudgrid/{playlistId}/{mediaType}/{railKey}?title={title}&addonKey={addonKey}", optional("title", "addonKey")) {
            MobileCloudGridScreen(nav, it.arg("playlistId"), it.arg("mediaType"), it.arg("railKey"), it.arg("title"), it.arg("addonKey").ifEmpty { null })
        }
        composable("mcloudai/{playlistId}?q={q}&title={title}", optional("q", "title")) {
            MobileCloudAIScreen(nav, it.arg("playlistId"), it.arg("q"), it.arg("title"))
        }
        composable("mbrowse/{playlistId}/{kind}?catId={catId}", optional("catId")) {
            MobileBrowseScreen(nav, it.arg("playlistId"), it.arg("kind"), isMobile = true, catId = it.arg("catId").ifEmpty { null })
        }
        // These three routes call a factory with nav, then invoke its result with this route scope
        // and the back stack entry.
        composable("decadeyears/{playlistId}/{startYear}") { MobileDecadeYearsContent(nav)(this, it) }
        composable("yearmovies/{playlistId}/{year}") { MobileYearMoviesContent(nav)(this, it) }
        composable("themedetail/{playlistId}/{themeId}") { MobileThemedDetailContent(nav)(this, it) }
        composable("mcollection/{playlistId}/{collectionId}/{name}") {
            MobileCollectionScreen(nav, it.arg("playlistId"), it.arg("collectionId").toInt(), it.arg("name"))
        }
        composable("mrequestdetail/{playlistId}/{requestId}") { RequestDetailScreen(it.arg("requestId")) }
    }
}
