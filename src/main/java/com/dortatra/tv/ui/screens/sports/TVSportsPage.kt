/*
 * Builds the TV's sports page. On entry it warms the sports EPG, then fetches the hub's feed, the
 * replay catalog and the account's sports channels in order; each failure leaves its value null or
 * empty. Games and events are kept only when a channel's programme title contains their title. The
 * replay rails come after them and play through one SportsPlayer per playlist. A picker dialog for
 * the game in pickerGameId lists the channels showing it and opens the player route on the chosen
 * channel's live stream.
 */
package com.dortatra.tv.ui.screens.sports

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import com.dortatra.tv.data.EpgService
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.sports.SportsApi
import com.dortatra.tv.data.sports.SportsHomeResponse
import com.dortatra.tv.ui.SportsPlayer
import com.dortatra.tv.ui.screens.FamilyRailContentType
import com.dortatra.tv.ui.screens.FamilyRailItem
import com.dortatra.tv.ui.screens.FamilyRailKey
import com.dortatra.tv.ui.screens.FamilyRailKeyFunction
import com.dortatra.tv.ui.screens.SportsHeroItem
import com.dortatra.tv.ui.screens.clickableWithEnter
import com.dortatra.tv.ui.screens.openCard
import com.dortatra.tv.ui.screens.sportsRed
import com.dortatra.tv.ui.theme.bgBlack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dortatra.tv.ui.theme.textSecondary

/**
 * The TV's sports page: today's games and pay-per-view events of the hub's feed on the account's
 * channels whose programme names them (a game opens the channel picker, an event plays its
 * channel), then the replays of the hub's sports catalog, which play through [SportsPlayer].
 * [focusRequester] takes the first entry; [onX] and [extra] are the route's and go unused here.
 */
@Composable
fun TVSportsPage(nav: NavController, playlistId: String, focusRequester: FocusRequester, onX: () -> Unit, extra: Any?) {
    val ctx = LocalContext.current
    // When no playlist has this id, the page draws nothing.
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) } ?: return
    val scope = rememberCoroutineScope()
    // Remembered per playlist and tied to this composition's coroutine scope.
    val player = remember(playlistId) { SportsPlayer(nav, playlistId, mobile = false, scope) }
    var home by remember { mutableStateOf<SportsHomeResponse?>(null) }
    var replays by remember { mutableStateOf<CloudApi.SportsCatalog?>(null) }
    var channels by remember { mutableStateOf(emptyList<Pair<MediaCard, List<EpgService.Programme>>>()) }
    var loading by remember { mutableStateOf(true) }
    val pickerGameId = remember { mutableStateOf<Int?>(null) }
    LaunchedEffect(playlistId) {
        warmSportsEpg(ctx, playlistId)
        home = runCatching { SportsApi.home() }.getOrNull()
        replays = runCatching { CloudApi.sports() }.getOrNull()
        channels = runCatching { withContext(Dispatchers.IO) { sportsChannels(playlist) } }.getOrDefault(emptyList())
        // Set only after all four steps, so the empty message waits for every source.
        loading = false
    }
    // Unlike the phone tab there is no league filter here; each game keeps the card of the first
    // channel showing it.
    val games = home?.games.orEmpty().mapNotNull { g -> channelsShowing(channels, g.title).firstOrNull()?.let { g to it.first } }
    val ppv = home?.ppv.orEmpty().mapNotNull { ev -> channelsShowing(channels, ev.title).firstOrNull()?.let { ev to it.first } }
    val rails = replays?.rails.orEmpty()

    LazyColumn(Modifier.fillMaxSize().background(bgBlack), contentPadding = PaddingValues(top = 28.dp, bottom = 48.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            // The search entry holds the page's focus requester, so it is the entry focused on
            // arrival; the playlist id is URL-encoded into the route.
            Text("🔍 Search replays", color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 48.dp).focusRequester(focusRequester).background(sportsRed)
                    .clickableWithEnter { nav.navigate("sportssearch/${Uri.encode(playlistId)}") }.padding(horizontal = 16.dp, vertical = 8.dp))
        }
        item { Text("Live today", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(start = 48.dp)) }
        // Hidden while loading, so the message does not show before the data has come in.
        if (!loading && games.isEmpty() && ppv.isEmpty()) item { Text("No game on your channels right now.", color = textSecondary, modifier = Modifier.padding(start = 48.dp)) }
        // The game- and ppv- prefixes keep keys distinct when a game and an event share an id,
        // since a LazyColumn needs unique keys.
        items(games, key = { "game-${it.first.id}" }) { (game, card) ->
            SportsRow(game.title, "${game.league} · ${clock(game.start_utc_ms)}", GameCardClick(card, game, pickerGameId))
        }
        // An event plays its paired channel at once through openCard.
        items(ppv, key = { "ppv-${it.first.id}" }) { (ev, card) -> SportsRow(ev.title, "Pay-per-view · ${clock(ev.start_utc_ms)}") { openCard(nav, playlist, card) } }
        replays?.let { cat -> item { SportsHeroItem(cat) } }
        items(rails.size, key = FamilyRailKeyFunction(FamilyRailKey, rails), contentType = FamilyRailContentType(rails)) { i -> FamilyRailItem(i, rails, nav, playlistId, player) }
        // The player's error, if there is one, is shown last.
        player.error?.let { item { Text(it, color = sportsRed, modifier = Modifier.padding(start = 48.dp)) } }
    }
    // Runs once; a failing focus request is ignored.
    LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }

    pickerGameId.value?.let { id ->
        val game = home?.games.orEmpty().firstOrNull { it.id == id } ?: return@let
        val matches = remember(id, channels) { mutableStateOf(gameChannels(channels, game)) }
        val firstFocus = remember { FocusRequester() }
        val onPlay: (String, String) -> Unit = { url, name ->
            pickerGameId.value = null
            nav.navigate("player/${Uri.encode(playlistId)}/${Uri.encode(url)}/${Uri.encode(name)}/true")
        }
        AlertDialog(
            onDismissRequest = { pickerGameId.value = null },
            title = { Text(game.title) },
            text = { LazyColumn { items(matches.value.size) { i -> ChannelItem(firstFocus, ctx, playlistId, onPlay, matches).run { invoke(i) } } } },
            confirmButton = { TextButton(onClick = { pickerGameId.value = null }) { Text("Close") } },
        )
        // Each time a new game's picker opens, focus moves to the requester handed to the channel
        // rows.
        LaunchedEffect(id) { runCatching { firstFocus.requestFocus() } }
    }
}
