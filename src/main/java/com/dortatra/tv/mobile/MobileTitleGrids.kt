/*
 * Turns the account's library into poster grids for several browse routes. Each screen gets its
 * titles through libraryCards or its own effect. That work first calls primeLibrary so the library
 * index is in memory, then runs the pick off the main thread. MobileTitleGrid shows loading while
 * the list is null, a message for an empty list, and a three-column grid otherwise. A tapped card
 * goes to the screen's own handler when one is given; otherwise it opens as a library card of the
 * account.
 */
package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.primeLibraryIndex
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.screens.home.HomeCatalog
import com.dortatra.tv.ui.screens.home.themedMatches
import com.dortatra.tv.ui.screens.home.yearMovies
import com.dortatra.tv.ui.screens.home.collectionTitles
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

/**
 * A titled grid of posters ([cards] null while loading); a card opens through [onClick], by
 * default as a library card of the account.
 */
@Composable
internal fun MobileTitleGrid(nav: NavController, playlistId: String, title: String, subtitle: String, cards: List<MediaCard>?, onClick: ((MediaCard) -> Unit)? = null) {
    val ctx = LocalContext.current
    Column(Modifier.fillMaxSize().background(bgBlack)) {
        Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 16.dp, top = 16.dp))
        Text(subtitle, color = textSecondary, fontSize = 13.sp, modifier = Modifier.padding(start = 16.dp, bottom = 8.dp))
        // Null and empty are told apart: null means the pick has not finished, and an empty list
        // means it finished and matched nothing.
        when {
            cards == null -> Text("Loading…", color = textSecondary, modifier = Modifier.padding(16.dp))
            cards.isEmpty() -> Text("Nothing from your library here", color = textSecondary, modifier = Modifier.padding(16.dp))
            else -> LazyVerticalGrid(
                GridCells.Fixed(3), contentPadding = PaddingValues(16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // With no onClick, the account is looked up again at tap time; if it is gone, the
                // tap does nothing.
                items(cards) { card ->
                    MediaPoster(card) { onClick?.invoke(card) ?: PlaylistStore.find(ctx, playlistId)?.let { openMobileCard(nav, it, card) } }
                }
            }
        }
    }
}

/** Puts the account's library in memory, for matching titles against it (the phone has no boot refresh). */
internal suspend fun primeLibrary(ctx: Context, playlistId: String) {
    // An unknown playlistId skips priming entirely. The call still returns normally, so callers go
    // on to their pick.
    PlaylistStore.find(ctx, playlistId)?.let { withContext(Dispatchers.IO) { primeLibraryIndex(it) } }
}

/** The account's cards [pick] chooses, once its library is in memory; null until then. */
@Composable
private fun libraryCards(playlistId: String, key: Any, pick: () -> List<MediaCard>): List<MediaCard>? {
    val ctx = LocalContext.current
    // The state is not keyed, so when playlistId or key changes, the previous list stays on screen
    // until the new pick finishes instead of dropping back to loading.
    var cards by remember { mutableStateOf<List<MediaCard>?>(null) }
    LaunchedEffect(playlistId, key) {
        // Priming has to finish before pick runs, because the picks match titles against the
        // library index it loads.
        primeLibrary(ctx, playlistId)
        cards = withContext(Dispatchers.IO) { pick() }
    }
    return cards
}

/** "themedetail/{playlistId}/{themeId}": the account's titles a themed list holds. */
@Composable
fun MobileThemedDetailScreen(nav: NavController, playlistId: String, themeId: String) {
    // An unknown themeId returns before drawing anything, which leaves the screen blank.
    val theme = HomeCatalog.themes.firstOrNull { it.id == themeId } ?: return
    MobileTitleGrid(nav, playlistId, theme.title, theme.subtitle, libraryCards(playlistId, themeId) { themedMatches(theme).map { it.card } })
}

/** "decadeyears/{playlistId}/{startYear}": the ten years of a decade, each opening its movies. */
@Composable
fun MobileDecadeYearsScreen(nav: NavController, playlistId: String, startYear: Int) {
    LazyColumn(Modifier.fillMaxSize().background(bgBlack), contentPadding = PaddingValues(vertical = 12.dp)) {
        item { Text("${startYear}s", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp)) }
        // For startYear 1990 this lists 1999 down to 1990: ten rows, newest first, each routing to
        // that year's movie grid.
        items((startYear + 9 downTo startYear).toList()) { year ->
            BackdropCard("$year", "Movies of $year", "", cyan.copy(alpha = 0.4f)) { nav.navigate("yearmovies/$playlistId/$year") }
        }
    }
}

/** "yearmovies/{playlistId}/{year}": the account's movies of one year. */
@Composable
fun MobileYearMoviesScreen(nav: NavController, playlistId: String, year: Int) {
    MobileTitleGrid(nav, playlistId, "$year", "Movies from $year", libraryCards(playlistId, year) { yearMovies(year) })
}

/**
 * "mcollection/{playlistId}/{id}/{name}": a collection's titles from the catalog; those the
 * account holds open as its own, the others their cloud detail.
 */
@Composable
fun MobileCollectionScreen(nav: NavController, playlistId: String, collectionId: Int, name: String) {
    var titles by remember { mutableStateOf<List<Pair<CloudApi.Item, MediaCard>>?>(null) }
    val ctx = LocalContext.current
    // Keyed only on collectionId, so a change of playlistId alone does not reload the titles.
    LaunchedEffect(collectionId) {
        primeLibrary(ctx, playlistId)
        titles = collectionTitles(collectionId)
    }
    val cards = titles?.map { it.second }
    // Cards and their catalog items stay paired by position: the tapped card's index in cards
    // selects its CloudApi.Item from titles.
    MobileTitleGrid(nav, playlistId, name, "Collection", cards) { card ->
        val item = titles!![cards!!.indexOf(card)].first
        // A nonzero streamId is treated as a title the account holds, and it opens from the
        // library. Zero routes to the cloud detail of the item's tmdbId as a movie.
        if (card.streamId != 0) PlaylistStore.find(ctx, playlistId)?.let { openMobileCard(nav, it, card) }
        else nav.navigate("mclouddetail/$playlistId/movie/${item.tmdbId}")
    }
}
