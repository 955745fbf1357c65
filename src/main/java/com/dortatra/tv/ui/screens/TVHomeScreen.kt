/*
 * Draws the TV main menu for the active profile: page entries either across the top or down the
 * left side, as the layout preference says, next to a page area with a hero strip and the selected
 * page's content. Local state holds the current page, the source the hero draws from, and the
 * focused tile on each tile page. The menu's click handler either changes that page state or
 * navigates to another route, and when the cloud catalog is active its routes replace the library
 * ones. The home rows load when the playlist first composes. The play, remove and clear-all
 * actions write the progress stores and then rebuild the continue list through
 * loadContinueEntries.
 */
package com.dortatra.tv.ui.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.dortatra.tv.NavRoutes
import com.dortatra.tv.data.ActiveProfile
import com.dortatra.tv.data.CloudProgressStore
import com.dortatra.tv.data.CloudVod
import com.dortatra.tv.data.LastProfileStore
import com.dortatra.tv.data.LayoutPrefsStore
import com.dortatra.tv.data.LibraryIndex
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.TmdbService
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.WatchProgressStore
import com.dortatra.tv.data.PlaybackMeta
import com.dortatra.tv.ui.components.SubscriptionExpiryBadge
import com.dortatra.tv.ui.components.rememberSubscriptionExpiry
import com.dortatra.tv.ui.screens.home.ContinueEntry
import com.dortatra.tv.ui.screens.home.SidebarItem
import com.dortatra.tv.ui.screens.home.Genre
import com.dortatra.tv.ui.screens.home.HomeCatalog
import com.dortatra.tv.ui.screens.home.MovieYear
import com.dortatra.tv.ui.screens.home.StreamingService
import com.dortatra.tv.ui.screens.home.TileGrid
import com.dortatra.tv.ui.screens.home.themedMatches
import com.dortatra.tv.ui.screens.home.HomeTiles
import com.dortatra.tv.ui.screens.home.HomeTilesCache
import com.dortatra.tv.ui.screens.home.homeTiles
import com.dortatra.tv.ui.hushplus.TVHushPlusScreen
import com.dortatra.tv.data.PlayerBuilder
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import com.dortatra.tv.ui.screens.home.loadContinueEntries
import com.dortatra.tv.ui.screens.home.rememberCloudMyList
import com.dortatra.tv.ui.screens.home.rememberFavourites
import com.dortatra.tv.ui.screens.home.rememberContinueEntries
import com.dortatra.tv.ui.screens.home.rememberResumeCount
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.surfaceNavy
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.launch

/**
 * The TV main menu: a top bar (or, as chosen in the settings, a left sidebar) of pages over or beside
 * a hero and the page itself. "home" holds the
 * account's rows (live now, movie categories, trending, series); the other pages are Continue
 * Watching and My List, and the library opens by kind (Live TV, Movies, Series).
 */
@Composable
fun TVHomeScreen(nav: NavHostController) {
    val ctx = LocalContext.current
    // The in-memory active profile is used first; otherwise the id saved last is looked up. With
    // no remember key, this is resolved once while the screen stays composed.
    val playlist = remember { ActiveProfile.get() ?: PlaylistStore.find(ctx, LastProfileStore.load(ctx)) }
    if (playlist == null) {
        // With no playlist, the screen goes to the profiles route and clears the whole back stack
        // (popUpTo(0), inclusive), so Back cannot come back here. The early return keeps
        // everything below from running without a playlist.
        LaunchedEffect(Unit) { nav.navigate(NavRoutes.PROFILES) { popUpTo(0) { inclusive = true } } }
        return
    }
    // Kept while another screen is open over the home, so Back returns to the page it left.
    val currentPage = rememberSaveable { mutableStateOf("home") }
    // Chooses the hero's source: "cw" draws from heroEntry, "home" from heroCard, and "discovery"
    // lets the focused discovery tile's title show on the discovery page.
    val heroSection = remember { mutableStateOf("home") }
    val heroEntry = remember { mutableStateOf<ContinueEntry?>(null) }
    var heroCard by remember { mutableStateOf<MediaCard?>(null) }
    // While true, the hero is 96 dp tall instead of 160 dp. It is set through the focus listener
    // on the home page's rail column.
    val railsFocused = remember { mutableStateOf(false) }
    val clearAllPromptOpen = remember { mutableStateOf(false) }
    // A non-null entry opens the single-entry remove dialog for that entry. Setting it back to
    // null closes the dialog.
    val removePromptFor = remember { mutableStateOf<ContinueEntry?>(null) }
    val cw = rememberContinueEntries()
    val (myList, backdrops) = rememberCloudMyList()
    val favourites = rememberFavourites(playlist.id)

    val liveNow = remember { mutableStateOf(emptyList<MediaCard>()) }
    val movies = remember { mutableStateOf(emptyList<Pair<String, List<MediaCard>>>()) }
    val trendingRow = remember { mutableStateOf(emptyList<MediaCard>()) }
    val seriesRow = remember { mutableStateOf(emptyList<MediaCard>()) }
    // Runs again only if playlist changes. The four states are handed to startHomeLoads to fill.
    LaunchedEffect(playlist) { startHomeLoads(playlist, liveNow, movies, trendingRow, seriesRow) }

    // The tile pages: genres and streaming services carry the account's category of their name.
    val focusedGenreMovie = remember { mutableStateOf<Genre?>(null) }
    val focusedGenreSeries = remember { mutableStateOf<Genre?>(null) }
    val focusedSsSeries = remember { mutableStateOf<StreamingService?>(null) }
    val focusedThemeId = remember { mutableStateOf<String?>(null) }
    var focusedYear by remember { mutableStateOf<MovieYear?>(null) }
    val focusedDiscoveryCard = remember { mutableStateOf(HomeCatalog.discoveries.first()) }
    // Starts from the tiles cached for this playlist, or an empty HomeTiles when none are cached,
    // and the effect below then replaces them with playlist.homeTiles(). The remember is keyed on
    // playlist, so another playlist gets fresh state.
    var tiles by remember(playlist) { mutableStateOf(HomeTilesCache.byPlaylist[playlist.id] ?: HomeTiles()) }
    LaunchedEffect(playlist) { tiles = playlist.homeTiles() }

    val scope = rememberCoroutineScope()
    // While true, a dim full-screen overlay reading "Resolving stream…" covers the menu and page.
    // startCwCloudPlay gets a callback to set it.
    var resolving by remember { mutableStateOf(false) }
    // There are two paths. An entry with cloud data resolves its stream in a coroutine. Otherwise
    // a library URL is built from the stored progress and the player route opens at once.
    val playCw: (ContinueEntry) -> Unit = { entry ->
        entry.cloud?.let { ce ->
            resolving = true
            // The coroutine belongs to this composition's scope, so leaving the screen cancels a
            // resolve that is still running.
            scope.launch { startCwCloudPlay(ctx, ce, entry, nav, playlist.id) { resolving = it } }
        } ?: entry.progress.let { e ->
            // One of the account's titles: the player finds its id in the URL and resumes it.
            val url = if (e.kind == "series") XtreamApi.episodeUrl(playlist.host, playlist.username, playlist.password, e.streamId.toString(), null)
            else XtreamApi.movieUrl(playlist.host, playlist.username, playlist.password, e.streamId, LibraryIndex.allEntries.firstOrNull { it.kind == "movie" && it.streamId == e.streamId }?.container)
            // The movie URL above takes its container from the first movie in LibraryIndex with
            // the same streamId, or null when none matches. PlaybackMeta is set before navigate.
            // Each route segment is Uri-encoded, because a URL or title holding "/" would
            // otherwise split the route.
            PlaybackMeta.set(PlaybackMeta.Meta(kind = e.kind, displayTitle = e.title, poster = e.poster))
            nav.navigate("player/${Uri.encode(playlist.id)}/${Uri.encode(url)}/${Uri.encode(e.title)}/false")
        }
    }
    val playCard: (MediaCard) -> Unit = { card -> openCard(nav, playlist, card) }
    val navFocus = remember { FocusRequester() }
    // requestFocus throws when the requester is not yet attached to a node. runCatching swallows
    // that, so a failed attempt leaves focus wherever it already is.
    val showNavAndFocus = { runCatching { navFocus.requestFocus() }; Unit }
    // Runs once, when the screen enters composition, to put focus on the first menu button.
    LaunchedEffect(Unit) { showNavAndFocus() }
    val hasCw = cw.value.isNotEmpty()
    // My List counts as holding content when either the cloud list or the favourites is non-empty.
    val hasMyList = myList.isNotEmpty() || favourites.isNotEmpty()
    // listOfNotNull drops the Cloud entry when CloudVod.active() is false, since takeIf then
    // yields null. The list order is the menu order, and index 0 takes navFocus.
    val sidebar = listOfNotNull(
        SidebarItem("home", "Home"),
        SidebarItem("cw", "Continue Watching"),
        SidebarItem("mylist", "My List"),
        SidebarItem("search", "Search"),
        SidebarItem("browse/live", "Live TV"),
        // The cloud home of the dev channel, as the phone shell's Cloud tab.
        SidebarItem("cloud", "☁ Cloud").takeIf { CloudVod.active() },
        SidebarItem("browse/movie", "Movies"),
        SidebarItem("browse/series", "Series"),
        SidebarItem("genres_movies", "Movie Genres"),
        SidebarItem("genres_series", "Series Genres"),
        SidebarItem("ss_movies", "Streaming · Movies"),
        SidebarItem("ss_series", "Streaming · Series"),
        SidebarItem("themed", "Themed Lists"),
        SidebarItem("years_movies", "Decades"),
        SidebarItem("collections", "Collections"),
        SidebarItem("epg", "TV Guide"),
        SidebarItem("sports", "Sports"),
        SidebarItem("hushplus", if (PlayerBuilder.isDevChannel()) "Discovery" else "Hush Plus"),
        SidebarItem(NavRoutes.PROFILES, "Accounts"),
        SidebarItem("settings", "Settings"),
    )
    // Routes come in two kinds: page routes change currentPage and stay here, and the rest
    // navigate away. An unmatched route such as "home" falls to else and becomes the current page.
    // With CloudVod active, "browse/series" becomes cloudsection/<id>/tv and "browse/movie"
    // becomes cloudsection/<id>/movie; otherwise "browse/movie" becomes browse/<id>/movie.
    val onSidebarClick: (SidebarItem) -> Unit = { item ->
        when (item.route) {
            "cw" -> SetCurrentPageCwOrNavigate(hasCw, showNavAndFocus, currentPage)()
            "mylist" -> NavigateMyListOrCw(hasMyList, hasCw, showNavAndFocus, currentPage)()
            // Accounts pushes the profiles route without clearing the stack, unlike the redirect
            // taken when there is no playlist.
            NavRoutes.PROFILES -> nav.navigate(NavRoutes.PROFILES)
            "settings" -> nav.navigate("settings/${playlist.id}")
            "epg" -> nav.navigate("epg/${playlist.id}")
            "cloud" -> nav.navigate("cloud/${playlist.id}")
            "sports" -> nav.navigate("sports/${playlist.id}")
            "genres_movies" -> OpenGenresMovies(currentPage)()
            "genres_series" -> OpenGenresSeries(currentPage)()
            "ss_movies" -> OpenSsMovies(currentPage)()
            "ss_series" -> OpenSsSeries(currentPage)()
            "themed" -> OpenThemed(currentPage)()
            "years_movies" -> SetCurrentPageYearsMovies(currentPage)()
            "collections" -> OpenCollections(currentPage)()
            "hushplus" -> DevChannelPage(currentPage)()
            // On the dev channel the cloud catalog stands in the library's place, as on the phone.
            "search" -> nav.navigate(if (CloudVod.active()) "cloudsearch/${playlist.id}" else "search/${playlist.id}")
            "browse/movie", "browse/series" -> nav.navigate(
                if (CloudVod.active()) "cloudsection/${playlist.id}/${if (item.route == "browse/series") "tv" else "movie"}"
                else item.route.replace("browse/", "browse/${playlist.id}/"),
            )
            "browse/live" -> nav.navigate(item.route.replace("browse/", "browse/${playlist.id}/"))
            else -> currentPage.value = item.route
        }
    }

    // The layout chosen in the settings: a top bar (the default) or a left sidebar of the same entries.
    val resumes = rememberResumeCount()
    // LayoutPrefsStore is read again only when the resume count changes, since that count is the
    // remember key. Any mode other than "sidebar" gives the top bar.
    val topBar = remember(resumes) { LayoutPrefsStore.mode(ctx) != "sidebar" }
    // Both layouts use the same menu content, and the surrounding Row or Column sets its
    // direction. A button shows as selected when its route equals currentPage, so page routes
    // highlight and navigating routes do not.
    val menu: @Composable () -> Unit = {
        Text(playlist.name, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 20.dp))
        SubscriptionExpiryBadge(rememberSubscriptionExpiry(playlist.id), Modifier.padding(horizontal = 16.dp, vertical = 8.dp), compact = true)
        sidebar.forEachIndexed { i, item ->
            SidebarButton(item, selected = currentPage.value == item.route, modifier = if (i == 0) Modifier.focusRequester(navFocus) else Modifier) { onSidebarClick(item) }
        }
    }
    val page: @Composable () -> Unit = {
        Column(Modifier.fillMaxSize().padding(start = 32.dp, top = 24.dp)) {
            // Pairs a title with a subtitle on tile pages, taken from the focused tile. It is null
            // on other pages or before any tile has taken focus. On the discovery page it is also
            // null unless heroSection is "discovery".
            val pageHero = when (currentPage.value) {
                "genres_movies" -> focusedGenreMovie.value?.let { it.displayName to it.tagline }
                "genres_series" -> focusedGenreSeries.value?.let { it.displayName to it.tagline }
                "ss_movies", "ss_series" -> focusedSsSeries.value?.let { it.displayName to "Titles of ${it.displayName} in your library" }
                "themed" -> HomeCatalog.themes.firstOrNull { it.id == focusedThemeId.value }?.let { it.title to it.subtitle }
                "years_movies" -> focusedYear?.let { it.searchKeyword to it.tagline }
                "discovery" -> focusedDiscoveryCard.value.takeIf { heroSection.value == "discovery" }?.let { it.title to "A hub of the cloud catalog" }
                else -> null
            }
            // The title comes from the page hero first, then from the continue entry when
            // heroSection is "cw", then from the focused card. When all are null, the hero reads
            // "Welcome back".
            val heroTitle = pageHero?.first ?: if (heroSection.value == "cw") heroEntry.value?.effectiveTitle else heroCard?.title
            // Art is the entry's show or movie backdrop at width w780, or the cloud poster when
            // TmdbService.img returns null.
            val heroArt = heroEntry.value?.let { e -> TmdbService.img(e.tv?.backdrop_path ?: e.movie?.backdrop_path, "w780") ?: e.cloud?.poster }
            Row(Modifier.fillMaxWidth().height(if (railsFocused.value) 96.dp else 160.dp)) {
                // Artwork is shown only for continue entries, at 16:9 and the hero's full height.
                if (heroSection.value == "cw" && heroArt != null) {
                    AsyncImage(heroArt, null, Modifier.fillMaxHeight().aspectRatio(16f / 9f).clip(RoundedCornerShape(10.dp)))
                    Spacer(Modifier.width(20.dp))
                }
                Column {
                    Text(heroTitle ?: "Welcome back", color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold, maxLines = 2)
                    pageHero?.let { Text(it.second, color = textSecondary, fontSize = 14.sp) }
                    // Minutes left appear only for a cloud continue entry in the "cw" hero when no
                    // page hero is in front of it.
                    heroEntry.value?.cloud?.takeIf { heroSection.value == "cw" && pageHero == null }?.let {
                        Text("${it.minutesLeft} min left", color = textSecondary, fontSize = 14.sp)
                    }
                }
            }
            // Each page is drawn under the hero in the same Column. Decades opens
            // cloudgrid/<id>/movie/decade_<year> when the cloud catalog is in use, with year 1990
            // giving decade_1990; otherwise it opens decade/<id>/<year>. A discovery tile
            // navigates to its own type followed by the playlist id.
            when (currentPage.value) {
                "cw" -> {
                    // This only opens the confirm dialog further down. Nothing is removed until
                    // the dialog is confirmed.
                    TextButton(onClick = OpenClearAllPrompt(clearAllPromptOpen)) { Text("Clear all", color = cyan) }
                    // On this page an entry plays on click, and a long press opens the remove
                    // prompt for it.
                    HomeRail("Continue Watching", cw.value, { it.effectiveTitle }, { it.progress.poster }, ContinueEntrySelected(heroEntry, heroSection), playCw, ContinueEntryRemovePrompt(removePromptFor))
                }
                "genres_movies", "genres_series" -> {
                    // "genres_series" gives "series" and the movie genres page gives "movie". kind
                    // picks the tile list, the focus state to update and the route's kind.
                    val kind = if (currentPage.value == "genres_series") "series" else "movie"
                    TileGrid(if (kind == "series") tiles.seriesGenres else tiles.movieGenres, { it.displayName }, { it.tagline }, { it.accent },
                        if (kind == "series") GenreSeriesFocused(focusedGenreSeries) else GenreMovieFocused(focusedGenreMovie)) { g ->
                        openGenre(nav, playlist.id, kind, g)
                    }
                }
                "ss_movies", "ss_series" -> {
                    // Both kinds share one service list; only the subtitle and the route kind
                    // differ. Focus on either page writes focusedSsSeries, which both pages read
                    // for the hero.
                    val kind = if (currentPage.value == "ss_series") "series" else "movie"
                    TileGrid(tiles.services, { it.displayName }, { if (kind == "series") "Series" else "Movies" }, { it.brandTop }, StreamingServiceFocused(focusedSsSeries)) { s ->
                        openService(nav, playlist.id, kind, s)
                    }
                }
                "themed" -> {
                    val themes = HomeCatalog.themes
                    // The matches are computed once per themes list instance rather than on each
                    // recomposition.
                    val matches = remember(themes) { themes.associate { it.id to themedMatches(it) } }
                    // One requester is shared by every grid cell; ThemedCatalogGridItem decides
                    // how it is used.
                    val firstFocus = remember { FocusRequester() }
                    LazyVerticalGrid(GridCells.Fixed(4), contentPadding = PaddingValues(end = 32.dp, bottom = 48.dp),
                        horizontalArrangement = Arrangement.spacedBy(14.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                        // The grid has four fixed columns. Each cell runs the item builder with
                        // the grid item scope and its index.
                        items(themes.size) { i -> ThemedCatalogGridItem(themes, matches, themes, firstFocus, nav, playlist.id, focusedThemeId)(this, i) }
                    }
                }
                "years_movies" -> TileGrid(HomeCatalog.decades, { it.searchKeyword }, { it.tagline }, { it.accent }, { focusedYear = it }) { y ->
                    if (PlayerBuilder.isDevChannel()) nav.navigate("cloudgrid/${playlist.id}/movie/decade_${y.year}?title=${Uri.encode(y.searchKeyword)}&addonKey=")
                    else nav.navigate("decade/${playlist.id}/${y.year}")
                }
                "collections" -> TVCloudCollectionsScreen(nav, playlist.id)
                "discovery" -> TileGrid(HomeCatalog.discoveries, { it.title }, { "Open the hub" }, { cyan.copy(alpha = 0.6f) }, SetFocusedDiscoveryCard(focusedDiscoveryCard, heroSection)) { card ->
                    nav.navigate("${card.type}/${playlist.id}")
                }
                "hushplus" -> TVHushPlusScreen(nav, playlist.id)
                "mylist" -> {
                    // Focusing a favourite sets heroCard and switches the hero to "home". A click
                    // plays it through openCard.
                    if (favourites.isNotEmpty()) HomeRail("Favorites", favourites, { it.title }, { it.poster }, { heroCard = it; heroSection.value = "home" }, playCard)
                    // My List cards get no click handler, so HomeRail makes them only focusable.
                    // Their art is the backdrop stored under "mediaType:tmdbId", such as
                    // "movie:42", or else the poster.
                    if (myList.isNotEmpty()) HomeRail("My List", myList, { it.title }, { backdrops["${it.mediaType}:${it.tmdbId}"] ?: it.poster }, {})
                }
                else -> LazyColumn(
                    Modifier.fillMaxSize().onFocusChanged(RailsFocusListener(railsFocused)),
                    contentPadding = PaddingValues(bottom = 48.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    // This rail shows only when there are entries. It has no key, while the other
                    // rails are keyed by title.
                    if (hasCw) item { HomeRail("Continue Watching", cw.value, { it.effectiveTitle }, { it.progress.poster }, ContinueEntrySelected(heroEntry, heroSection), playCw, ContinueEntryRemovePrompt(removePromptFor)) }
                    // Row order is Live Now, then each movie category pair, then Trending and
                    // Series, and empty rows are skipped. The titles serve as item keys, so no two
                    // rows may share a title.
                    val rows = listOf("Live Now" to liveNow.value) + movies.value + listOf("Trending" to trendingRow.value, "Series" to seriesRow.value)
                    rows.filter { it.second.isNotEmpty() }.forEach { (title, cards) ->
                        item(key = title) {
                            HomeRail(title, cards, { it.title }, { it.poster }, { heroCard = it; heroSection.value = "home" }, playCard)
                        }
                    }
                }
            }
        }
    }
    // In the top bar layout, the menu scrolls sideways above the page. In the sidebar layout, it
    // is a 220 dp column that scrolls downward beside the page.
    if (topBar) {
        Column(Modifier.fillMaxSize().background(bgBlack)) {
            Row(
                Modifier.fillMaxWidth().background(surfaceNavy).horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) { menu() }
            page()
        }
    } else {
        Row(Modifier.fillMaxSize().background(bgBlack)) {
            Column(
                Modifier.width(220.dp).fillMaxHeight().background(surfaceNavy).verticalScroll(rememberScrollState()).padding(vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) { menu() }
            page()
        }
    }

    // Drawn after the layout, so it lies over both the menu and the page while resolving is true.
    if (resolving) {
        Box(Modifier.fillMaxSize().background(Color(0xCC000000)), contentAlignment = Alignment.Center) { Text("Resolving stream…", color = Color.White, fontSize = 18.sp) }
    }
    // An entry with a cloud key is added to the hidden set and cleared by that key; without one,
    // its progress is removed from WatchProgressStore by streamId and kind. The list is then
    // reloaded and heroEntry cleared, so the hero stops showing a title that is gone.
    removePromptFor.value?.let { entry ->
        AlertDialog(
            onDismissRequest = { removePromptFor.value = null },
            title = { Text("Remove \"${entry.effectiveTitle}\" from Continue Watching?") },
            confirmButton = {
                TextButton(onClick = {
                    entry.cloud?.key?.let { CloudProgressStore.addHidden(ctx, it); CloudProgressStore.clear(ctx, it) }
                        ?: WatchProgressStore.remove(ctx, entry.progress.streamId, entry.progress.kind)
                    cw.value = loadContinueEntries(ctx)
                    heroEntry.value = null
                    removePromptFor.value = null
                }) { Text("Remove") }
            },
            dismissButton = { TextButton(onClick = { removePromptFor.value = null }) { Text("Cancel") } },
        )
    }
    // Confirming applies the same removal to every entry in the current list: cloud keys are
    // hidden and cleared, and the rest are removed from WatchProgressStore.
    if (clearAllPromptOpen.value) {
        AlertDialog(
            onDismissRequest = { clearAllPromptOpen.value = false },
            title = { Text("Clear Continue Watching?") },
            confirmButton = {
                TextButton(onClick = {
                    cw.value.mapNotNull { it.cloud?.key }.forEach { CloudProgressStore.addHidden(ctx, it); CloudProgressStore.clear(ctx, it) }
                    cw.value.filter { it.cloud == null }.forEach { WatchProgressStore.remove(ctx, it.progress.streamId, it.progress.kind) }
                    cw.value = loadContinueEntries(ctx)
                    heroEntry.value = null
                    clearAllPromptOpen.value = false
                }) { Text("Clear all") }
            },
            dismissButton = { TextButton(onClick = { clearAllPromptOpen.value = false }) { Text("Cancel") } },
        )
    }
}

/** A genre opens the library on the account's category of its name; on the dev channel the cloud grid of the genre. */
private fun openGenre(nav: NavHostController, playlistId: String, kind: String, g: Genre) {
    // When the cloud catalog is in use, kind "series" maps to the "tv" segment, as in
    // cloudgrid/<id>/tv/<gridKey>?title=…. Otherwise the route is browse/<id>/<kind>, with ?catId=
    // added only when the genre has a category id.
    if (PlayerBuilder.isDevChannel()) {
        nav.navigate("cloudgrid/$playlistId/${if (kind == "series") "tv" else "movie"}/${g.cloudGridKey}?title=${Uri.encode(g.displayName)}&addonKey=")
    } else {
        nav.navigate("browse/$playlistId/$kind" + (g.xtreamCategoryId?.let { "?catId=$it" } ?: ""))
    }
}

/** A streaming service opens the library on the account's category of its name; on the dev channel the cloud grid of the provider. */
private fun openService(nav: NavHostController, playlistId: String, kind: String, s: StreamingService) {
    // The grid key is "provider_" followed by the provider id. addonKey is left empty when the
    // service has none.
    if (PlayerBuilder.isDevChannel()) {
        nav.navigate("cloudgrid/$playlistId/${if (kind == "series") "tv" else "movie"}/provider_${s.tmdbProviderId}?title=${Uri.encode(s.displayName)}&addonKey=${s.cloudProviderKey.orEmpty()}")
    } else {
        // The category id is picked by kind. A null id opens the browse route with no category
        // filter.
        val catId = if (kind == "series") s.xtreamSeriesCategoryId else s.xtreamMovieCategoryId
        nav.navigate("browse/$playlistId/$kind" + (catId?.let { "?catId=$it" } ?: ""))
    }
}

/**
 * A text-only menu button: white when focused or selected, bold when selected, and tinted cyan
 * only while focused. The caller's modifier comes first in the chain, so a focus requester passed
 * in lands on this node.
 */
@Composable
private fun SidebarButton(item: SidebarItem, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Text(
        item.label,
        color = if (focused || selected) Color.White else textSecondary,
        fontSize = 15.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
        modifier = modifier.fillMaxWidth().padding(horizontal = 8.dp).clip(RoundedCornerShape(8.dp))
            .background(if (focused) cyan.copy(alpha = 0.25f) else Color.Transparent)
            .onFocusChanged { focused = it.isFocused }.clickableWithEnter(onClick).padding(horizontal = 12.dp, vertical = 10.dp),
    )
}

/**
 * A titled row of poster cards; [onFocused] gets the card that takes focus, [onClick] the one
 * picked and [onLongPress] the one held.
 */
@Composable
private fun <T> HomeRail(
    title: String, items: List<T>, label: (T) -> String, poster: (T) -> String?, onFocused: (T) -> Unit,
    onClick: ((T) -> Unit)? = null, onLongPress: ((T) -> Unit)? = null,
) {
    Column {
        Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), contentPadding = PaddingValues(end = 32.dp)) {
            // Each card tracks its own focus. onFocused fires every time a card gains focus, which
            // is how the rails drive the hero.
            items(items) { item ->
                var focused by remember { mutableStateOf(false) }
                Column(Modifier.width(120.dp).onFocusChanged { focused = it.isFocused; if (it.isFocused) onFocused(item) }
                    .then(
                        when {
                            // With both handlers the card takes clicks and long presses, and with
                            // only onClick it takes clicks. With neither it is only focusable, so
                            // it can still take focus and update the hero.
                            onClick != null && onLongPress != null -> Modifier.clickableWithEnterAndLongPress({ onClick(item) }, { onLongPress(item) })
                            onClick != null -> Modifier.clickableWithEnter { onClick(item) }
                            else -> Modifier.focusable()
                        },
                    )) {
                    // At 120 dp wide and a 2:3 ratio, the poster box is 180 dp tall. The 3 dp cyan
                    // border shows only while the card is focused.
                    Box(
                        Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(RoundedCornerShape(8.dp)).background(surfaceNavy)
                            .border(if (focused) 3.dp else 0.dp, if (focused) cyan else Color.Transparent, RoundedCornerShape(8.dp)),
                    ) {
                        // Without a poster the navy box stays empty. The label also serves as the
                        // image's content description.
                        poster(item)?.let { AsyncImage(it, label(item), Modifier.fillMaxSize()) }
                    }
                    Text(label(item), color = if (focused) Color.White else textSecondary, fontSize = 12.sp, maxLines = 1)
                }
            }
        }
    }
}
