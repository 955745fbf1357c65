/*
 * Shows grids of posters for themed packs, decades and collections through one shared composable.
 * TVTitleGrid tells loading (null) from empty and otherwise lays the cards out in six columns,
 * then moves focus to the first poster once cards arrive. Themed and decade screens compute their
 * cards synchronously from the library helpers inside remember. The collection screen loads its
 * titles in an effect and gives its own click handler, which opens either the account's copy or
 * the cloud detail.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.ui.screens.home.HomeCatalog
import com.dortatra.tv.ui.screens.home.collectionTitles
import com.dortatra.tv.ui.screens.home.decadeMovies
import com.dortatra.tv.ui.screens.home.themedMatches
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.textSecondary

/**
 * A titled grid of posters ([cards] null while loading); a card opens through [onClick], by
 * default as a library card of the account.
 */
@Composable
internal fun TVTitleGrid(nav: NavController, playlistId: String, title: String, subtitle: String, cards: List<MediaCard>?, onClick: ((MediaCard) -> Unit)? = null) {
    val ctx = LocalContext.current
    val firstFocus = remember { FocusRequester() }
    Column(Modifier.fillMaxSize().background(bgBlack).padding(start = 48.dp, top = 28.dp)) {
        Text(title, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
        Text(subtitle, color = textSecondary, fontSize = 14.sp, modifier = Modifier.padding(bottom = 16.dp))
        // A null list means still loading; an empty list means the library has none of these
        // titles.
        when {
            cards == null -> Text("Loading…", color = textSecondary)
            cards.isEmpty() -> Text("Nothing from your library here", color = textSecondary)
            else -> LazyVerticalGrid(
                GridCells.Fixed(6),
                contentPadding = PaddingValues(end = 48.dp, bottom = 48.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                items(cards) { card ->
                    val open = onClick ?: { c: MediaCard -> PlaylistStore.find(ctx, playlistId)?.let { openCard(nav, it, c) } }
                    // The first card carries the requester that the effect below focuses; the
                    // other handlers are no-ops.
                    CompactPoster(card, 0f, false, if (card == cards.first()) Modifier.focusRequester(firstFocus) else Modifier, {}, {}, false, { open(card) }, {})
                }
            }
        }
    }
    // Runs again when the card list changes. requestFocus throws if the requester is not yet
    // attached; that is swallowed.
    LaunchedEffect(cards) { if (!cards.isNullOrEmpty()) runCatching { firstFocus.requestFocus() } }
}

/** "themedetail/{playlistId}/{id}": the account's titles a themed list holds. */
@Composable
fun TVThemedDetailScreen(nav: NavController, playlistId: String, themeId: String) {
    // An unknown theme id draws nothing.
    val theme = HomeCatalog.themes.firstOrNull { it.id == themeId } ?: return
    // Matching runs once per theme here, and themedMatches keeps its own cache as well.
    TVTitleGrid(nav, playlistId, theme.title, theme.subtitle, remember(theme) { themedMatches(theme).map { it.card } })
}

/** "decade/{playlistId}/{year}": the account's movies of the ten years from [decade]. */
@Composable
fun TVDecadeScreen(nav: NavController, playlistId: String, decade: Int) {
    // A decade of 1990 gives the title "1990s" and "Movies from 1990 to 1999".
    TVTitleGrid(nav, playlistId, "${decade}s", "Movies from $decade to ${decade + 9}", remember(decade) { decadeMovies(decade) })
}

/**
 * A collection's titles from the catalog: those the account holds open as its own, the others
 * open their cloud detail.
 */
@Composable
fun TVCollectionDetailScreen(nav: NavController, playlistId: String, collectionId: Int, name: String) {
    // Stays null until loaded, so the grid shows loading. A failed fetch yields an empty list and
    // the empty message.
    var titles by remember { mutableStateOf<List<Pair<CloudApi.Item, MediaCard>>?>(null) }
    LaunchedEffect(collectionId) { titles = collectionTitles(collectionId) }
    val cards = titles?.map { it.second }
    val ctx = LocalContext.current
    TVTitleGrid(nav, playlistId, name, "Collection", cards) { card ->
        val item = titles!![cards!!.indexOf(card)].first
        // collectionTitles gives stream 0 to titles the library lacks; those open their cloud
        // detail by TMDB id.
        if (card.streamId != 0) PlaylistStore.find(ctx, playlistId)?.let { openCard(nav, it, card) }
        else nav.navigate("clouddetail/$playlistId/movie/${item.tmdbId}")
    }
}
