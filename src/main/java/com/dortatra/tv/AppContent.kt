/*
 * Builds the TV app's navigation graph and wires the start-up flow around it. The start
 * destination is picked once: the add-account form when no playlist is stored, otherwise the boot
 * screen. That screen's finishing action, BootRefreshAction, sets BootGate and replaces the boot
 * screen with home. Every destination change reports its route pattern to PlaybackStateStore.
 * Picking or adding an account clears BootGate and restarts from boot on an emptied back stack.
 * Once the boot refresh has led to home, an optional auto-resume step opens the last live channel
 * on top of it.
 */
package com.dortatra.tv

import android.net.Uri
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.dortatra.tv.data.ActiveProfile
import com.dortatra.tv.data.AutoResumeStore
import com.dortatra.tv.data.LastProfileStore
import com.dortatra.tv.data.PlaybackStateStore
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.ui.screens.AccountsScreen
import com.dortatra.tv.ui.screens.AddAccountForm
import com.dortatra.tv.ui.screens.TVDecadeScreen
import com.dortatra.tv.ui.screens.TVThemedDetailScreen
import com.dortatra.tv.ui.screens.restoreAccount
import com.dortatra.tv.ui.screens.TVCloudGridScreen
import com.dortatra.tv.ui.screens.TVFamilyGridScreen
import com.dortatra.tv.ui.screens.TVFamilySearchScreen
import com.dortatra.tv.ui.screens.TVFoodTravelSearchScreen
import com.dortatra.tv.ui.screens.TVHallmarkGridScreen
import com.dortatra.tv.ui.screens.TVHallmarkSearchScreen
import com.dortatra.tv.ui.screens.TVBrowseScreen
import com.dortatra.tv.ui.screens.TVPlayerScreen
import com.dortatra.tv.ui.screens.TVSeriesDetailScreen
import com.dortatra.tv.ui.screens.TVSportsGridScreen
import com.dortatra.tv.ui.screens.TVRealityGridScreen
import com.dortatra.tv.ui.screens.TVRealitySearchScreen
import com.dortatra.tv.ui.screens.TVTrueCrimeGridScreen
import com.dortatra.tv.ui.screens.TVFamilyScreen
import com.dortatra.tv.ui.screens.TVFoodTravelScreen
import com.dortatra.tv.ui.screens.TVFoodTravelGridScreen
import com.dortatra.tv.ui.screens.TVHallmarkScreen
import com.dortatra.tv.ui.screens.TVRealityScreen
import com.dortatra.tv.ui.screens.TVTrueCrimeScreen
import com.dortatra.tv.ui.screens.TVTrueCrimeSearchScreen
import com.dortatra.tv.ui.screens.TVSportsSearchScreen
import com.dortatra.tv.ui.screens.TVCloudAIScreen
import com.dortatra.tv.ui.screens.TVCloudDetailScreen
import com.dortatra.tv.ui.screens.TVCloudSearchScreen
import com.dortatra.tv.ui.screens.TVCloudSectionScreen
import com.dortatra.tv.ui.screens.TVCloudBrowseScreen
import com.dortatra.tv.ui.screens.TVCloudPlayerRoute
import com.dortatra.tv.ui.screens.TVPersonScreen

/** The TV app's routes that other files navigate to by name. */
object NavRoutes {
    /**
     * These strings must match the patterns passed to composable() in AppContent exactly, or
     * navigate() finds no destination.
     */
    const val HOME = "home"
    const val BOOT = "boot"
    const val PROFILES = "profiles"
    const val ADD_PLAYLIST = "addPlaylist"
    const val LICENSE = "license"
    const val CANADA_LOCK = "canadalock"

    /**
     * A title picked from an AI list: its cloud detail, which shows what the list knows of it
     * (the catalog gives the year, description, cast, genre and rating again there).
     */
    fun aiSummary(
        type: String, playlistId: String, itemId: Int, title: String, poster: String, year: String,
        description: String, cast: String, genre: String, rating: Double,
    ): String = "clouddetail/$playlistId/$type/$itemId?title=${Uri.encode(title)}&poster=${Uri.encode(poster)}"
}

/** Whether this process has run the start-up refresh; the library refresh clears it to run it again. */
object BootGate {
    /**
     * Volatile, so a write from one thread is seen by reads on any other.
     */
    @Volatile var didBootRefresh = false
}

/** The end of the boot refresh: opens home (or the Lite app) in place of the boot screen. */
class BootRefreshAction(
    private val nav: NavHostController,
    private val ctx: Context,
    private val isMate: Boolean,
) : () -> Unit {
    /**
     * Runs once the boot refresh is done and turns the boot screen into its target.
     */
    override fun invoke() {
        // The flag is set before navigating, so the target screen already sees the refresh as
        // done.
        BootGate.didBootRefresh = true
        // When LastProfileStore has no saved id, orEmpty() leaves an empty segment and the target
        // becomes "mate/".
        val target = if (isMate) "mate/${LastProfileStore.load(ctx).orEmpty()}" else NavRoutes.HOME
        nav.navigate(target) {
            // Removes the boot entry itself as well as anything above it, so Back from the target
            // cannot return to the boot screen.
            popUpTo(NavRoutes.BOOT) { inclusive = true }
            // If the target is already on top, it is reused rather than stacked a second time.
            launchSingleTop = true
        }
    }
}

/** Leaves the licence details screen. */
class CanadaBackAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        // Pops exactly one entry, returning to whatever screen opened the licence details.
        nav.popBackStack()
    }
}

/**
 * Another name for CanadaBackAction; both names refer to the same class.
 */
typealias CanadaLicenseAction = CanadaBackAction

/**
 * The TV navigation host. With no account yet it opens on adding one; otherwise it runs the boot
 * refresh first. Each destination is noted as the breadcrumb of [PlaybackStateStore].
 */
@Composable
fun AppContent() {
    // Kept across recompositions, so every destination below shares one back stack.
    val nav = rememberNavController()
    val ctx = LocalContext.current
    // Keyed on nav, so the listener is added once and removed when AppContent leaves composition;
    // this prevents duplicate listeners.
    DisposableEffect(nav) {
        // dest.route is the destination's pattern, such as
        // "player/{playlistId}/{streamUrl}/{channelName}/{isLive}", not the filled-in path.
        val listener = NavController.OnDestinationChangedListener { _, dest, _ ->
            dest.route?.let { PlaybackStateStore.setScreen(it) }
        }
        nav.addOnDestinationChangedListener(listener)
        onDispose { nav.removeOnDestinationChangedListener(listener) }
    }
    // With no keys, this runs only on the first composition, so adding an account later does not
    // change the start destination; AddAccountForm moves on through openBoot instead.
    val start = remember {
        // Runs before the playlist check, so any account it restores is counted by getAll.
        restoreAccount(ctx)
        if (PlaylistStore.getAll(ctx).isEmpty()) NavRoutes.ADD_PLAYLIST else NavRoutes.BOOT
    }
    // These route contents are built once per controller and called with the composable scope and
    // the back stack entry.
    val boot = remember(nav, ctx) { BootRefreshContent(nav, ctx, isMate = false) }
    val license = remember(nav) { CanadaLicenseDetailsContent(nav) }
    val search = remember(nav) { TVUnifiedSearchContent(nav) }
    val settings = remember(nav) { TVSettingsContent(nav) }
    val mate = remember(nav) { AppModeLiteContent(nav) }
    val collections = remember(nav) { TVCollectionsBrowseContent(nav) }
    val collection = remember(nav) { TVCollectionDetailContent(nav) }
    val epg = remember(nav) { TVEpgGridContent(nav) }
    // Clearing BootGate makes the boot screen run its refresh again. popUpTo(0) inclusive empties
    // the whole back stack, so Back from home cannot return to the account list or form.
    val openBoot = {
        BootGate.didBootRefresh = false
        nav.navigate(NavRoutes.BOOT) { popUpTo(0) { inclusive = true } }
    }
    // With auto-resume on, the home that a launch reaches after the boot refresh goes on into the
    // account's last live channel; Back leads to the home.
    var resumePending by rememberSaveable { mutableStateOf(AutoResumeStore.isEnabled(ctx)) }
    // A state that changes on each navigation, which recomposes this check.
    val entry by nav.currentBackStackEntryAsState()
    // The effect starts the first time home is current while the flag is still set. Because the
    // flag is cleared first, returning to home later does not resume again.
    if (resumePending && entry?.destination?.route == NavRoutes.HOME) LaunchedEffect(Unit) {
        resumePending = false
        // With no active profile nothing is opened, and the flag stays cleared.
        val p = ActiveProfile.get() ?: return@LaunchedEffect
        AutoResumeStore.lastChannel(ctx, p.id)?.let { (url, name) -> nav.navigate("player/${Uri.encode(p.id)}/${Uri.encode(url)}/${Uri.encode(name)}/true") }
    }
    // start is fixed at first composition; the graph itself is built here.
    NavHost(nav, startDestination = start) {
        composable(NavRoutes.BOOT) { boot(this, it) }
        composable(NavRoutes.HOME) { TVHomeRoute(nav) }
        composable(NavRoutes.PROFILES) { AccountsScreen(onPicked = { openBoot() }, onAdd = { nav.navigate(NavRoutes.ADD_PLAYLIST) }) }
        composable(NavRoutes.ADD_PLAYLIST) { AddAccountForm(onAdded = { openBoot() }) }
        // The player is live only when the last segment is exactly "true"; any other value plays
        // it as not live.
        composable("player/{playlistId}/{streamUrl}/{channelName}/{isLive}") {
            TVPlayerScreen(nav, it.arg("streamUrl"), it.arg("channelName"), it.arg("isLive") == "true")
        }
        // catId defaults to "" when left out, and an empty value reaches the screen as null,
        // meaning no category.
        composable("browse/{playlistId}/{kind}?catId={catId}", optional("catId")) {
            TVBrowseScreen(nav, it.arg("playlistId"), it.arg("kind"), it.arg("catId").ifEmpty { null })
        }
        composable("search/{playlistId}") { search(this, it) }
        composable("series/{playlistId}/{seriesId}/{name}") { TVSeriesDetailScreen(nav, it.arg("playlistId"), it.arg("seriesId"), it.arg("name")) }
        // A missing title reaches the screen as "", not null.
        composable("sportsgrid/{playlistId}/{railId}?title={title}", optional("title")) {
            TVSportsGridScreen(nav, it.arg("playlistId"), it.arg("railId"), it.arg("title"))
        }
        composable("myrequests/{playlistId}") { TVMyRequestsRoute(nav, it) }
        composable("playbackdiag") { TVPlaybackDiagRoute(nav) }
        composable("settings/{playlistId}") { settings(this, it) }
        composable("speedtest") { TVSpeedTestRoute(nav) }
        composable("diag") { TVDiagnosticsRoute(nav) }
        composable("recordings/{playlistId}") { TVMyRecordingsRoute(nav, it) }
        composable("mate/{playlistId}") { mate(this, it) }
        composable("collections/{playlistId}") { collections(this, it) }
        composable("collection/{playlistId}/{collectionId}/{name}") { collection(this, it) }
        composable("epg/{playlistId}") { epg(this, it) }
        composable("hushplus/{playlistId}") { TVHushPlusRoute(nav, it) }
        composable("themedetail/{playlistId}/{themeId}") { TVThemedDetailScreen(nav, it.arg("playlistId"), it.arg("themeId")) }
        // A year segment that is not a number becomes 0.
        composable("decade/{playlistId}/{year}") { TVDecadeScreen(nav, it.arg("playlistId"), it.arg("year").toIntOrNull() ?: 0) }
        composable(NavRoutes.LICENSE) { license(this, it) }
        composable(NavRoutes.CANADA_LOCK) { CanadaLockRoute(nav) }
        // Both query arguments are optional, so "cloudgrid/p/movie/k" alone still matches.
        composable("cloudgrid/{playlistId}/{mediaType}/{railKey}?title={title}&addonKey={addonKey}", optional("title", "addonKey")) {
            // Plain rows are sent with an empty addonKey; only a named one pages by cursor.
            TVCloudGridScreen(nav, it.arg("playlistId"), it.arg("mediaType"), it.arg("railKey"), it.arg("title"), it.arg("addonKey").ifEmpty { null })
        }
        composable("family/{playlistId}") { TVFamilyScreen(nav, it.arg("playlistId")) }
        composable("foodtravel/{playlistId}") { TVFoodTravelScreen(nav, it.arg("playlistId")) }
        composable("hallmark/{playlistId}") { TVHallmarkScreen(nav, it.arg("playlistId")) }
        composable("reality/{playlistId}") { TVRealityScreen(nav, it.arg("playlistId")) }
        composable("truecrime/{playlistId}") { TVTrueCrimeScreen(nav, it.arg("playlistId")) }
        composable("truecrimesearch/{playlistId}") { TVTrueCrimeSearchScreen(nav, it.arg("playlistId")) }
        composable("sportssearch/{playlistId}") { TVSportsSearchScreen(nav, it.arg("playlistId")) }
        composable("sports/{playlistId}") { TVSportsRoute(nav, it) }
        // A tmdbId that is not numeric becomes 0. An empty or missing poster or backdrop becomes
        // null, so the screen treats it as having no image.
        composable("clouddetail/{playlistId}/{mediaType}/{tmdbId}?title={title}&poster={poster}&backdrop={backdrop}", optional("title", "poster", "backdrop")) {
            TVCloudDetailScreen(nav, it.arg("playlistId"), it.arg("mediaType"), it.arg("tmdbId").toIntOrNull() ?: 0,
                it.arg("title"), it.arg("poster").ifEmpty { null }, it.arg("backdrop").ifEmpty { null })
        }
        // cloud is true only for the value "1"; an absent cloud argument defaults to "" and gives
        // false.
        composable("person/{playlistId}/{personId}/{name}?cloud={cloud}", optional("cloud")) {
            TVPersonScreen(nav, it.arg("playlistId"), it.arg("personId").toIntOrNull() ?: 0, it.arg("name"), it.arg("cloud") == "1")
        }
        composable("cloud/{playlistId}") { TVCloudBrowseScreen(nav, it.arg("playlistId")) }
        composable("cloudsection/{playlistId}/{mediaType}") { TVCloudSectionScreen(nav, it.arg("playlistId"), it.arg("mediaType")) }
        // The payload is the first segment; the screen receives it as a single string.
        composable("cloudplayer/{payload}/{playlistId}") { TVCloudPlayerRoute(nav, it.arg("payload")) }
        composable("cloudsearch/{playlistId}?type={type}", optional("type")) {
            TVCloudSearchScreen(nav, it.arg("playlistId"), it.arg("type").ifEmpty { null })
        }
        // q and title both default to "", so "cloudai/p" opens the screen with neither set.
        composable("cloudai/{playlistId}?q={q}&title={title}", optional("q", "title")) {
            TVCloudAIScreen(nav, it.arg("playlistId"), it.arg("q"), it.arg("title"))
        }
        composable("foodtravelgrid/{playlistId}/{railId}?title={title}", optional("title")) {
            TVFoodTravelGridScreen(nav, it.arg("playlistId"), it.arg("railId"), it.arg("title"))
        }
        composable("familysearch/{playlistId}") { TVFamilySearchScreen(nav, it.arg("playlistId")) }
        composable("familygrid/{playlistId}/{railId}?title={title}", optional("title")) {
            TVFamilyGridScreen(nav, it.arg("playlistId"), it.arg("railId"), it.arg("title"))
        }
        composable("foodtravelsearch/{playlistId}") { TVFoodTravelSearchScreen(nav, it.arg("playlistId")) }
        composable("hallmarksearch/{playlistId}") { TVHallmarkSearchScreen(nav, it.arg("playlistId")) }
        composable("hallmarkgrid/{playlistId}/{railId}?title={title}", optional("title")) {
            TVHallmarkGridScreen(nav, it.arg("playlistId"), it.arg("railId"), it.arg("title"))
        }
        composable("realitysearch/{playlistId}") { TVRealitySearchScreen(nav, it.arg("playlistId")) }
        composable("realitygrid/{playlistId}/{railId}?title={title}", optional("title")) {
            TVRealityGridScreen(nav, it.arg("playlistId"), it.arg("railId"), it.arg("title"))
        }
        composable("truecrimegrid/{playlistId}/{railId}?title={title}", optional("title")) {
            // Like the other hub grids, the rail id is a path segment and the title an optional
            // query argument.
            TVTrueCrimeGridScreen(nav, it.arg("playlistId"), it.arg("railId"), it.arg("title"))
        }
    }
}

/** A route argument, "" when absent. */
internal fun NavBackStackEntry.arg(name: String): String = arguments?.getString(name).orEmpty()

/** Query arguments that may be left out of a route. */
internal fun optional(vararg names: String) = names.map { navArgument(it) { type = NavType.StringType; defaultValue = "" } }
