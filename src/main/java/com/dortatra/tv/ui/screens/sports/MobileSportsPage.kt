/*
 * Builds the phone's Sports tab. On entry the page warms the sports EPG, fetches the hub's feed
 * and reads the account's sports channels with their short EPG, in that order. A game or
 * pay-per-view event is listed only when some channel's programme title contains its title, and it
 * is paired with the first such channel. The league pills filter games only. Whenever pickerGameId
 * holds a game of the feed, a dialog lists every channel showing that game, and picking one opens
 * the phone player on its live stream.
 */
package com.dortatra.tv.ui.screens.sports

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.dortatra.tv.data.EpgService
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.sports.SportsApi
import com.dortatra.tv.data.sports.SportsGame
import com.dortatra.tv.data.sports.SportsGameChannel
import com.dortatra.tv.data.sports.SportsHero
import com.dortatra.tv.data.sports.SportsHomeResponse
import com.dortatra.tv.data.sports.SportsPpvEvent
import com.dortatra.tv.mobile.mobilePlayerRoute
import com.dortatra.tv.mobile.openMobileCard
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.dortatra.tv.ui.theme.textSecondary

/** A league filter of the sports tab; [league] null shows every league. */
data class LeaguePill(val league: String?, val label: String)

/**
 * The phone's Sports tab: today's feed of the hub matched against the account's sports channels.
 * A pay-per-view event plays the channel that shows it; a game opens the channels that show it.
 */
@Composable
fun MobileSportsPage(nav: NavController, playlistId: String) {
    val ctx = LocalContext.current
    /**
     * Remembered per playlist id; when no playlist has that id, the tab draws nothing.
     */
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) } ?: return
    var home by remember { mutableStateOf<SportsHomeResponse?>(null) }
    var channels by remember { mutableStateOf(emptyList<Pair<MediaCard, List<EpgService.Programme>>>()) }
    var loading by remember { mutableStateOf(true) }
    val pickerGameId = remember { mutableStateOf<Int?>(null) }
    val selectedLeague = remember { mutableStateOf<String?>(null) }
    /**
     * The steps run in order and each failure is swallowed: a failed feed leaves home null and a
     * failed channel read leaves the list empty, so the page still draws. loading drops only after
     * all three steps, which keeps the empty message hidden until then.
     */
    LaunchedEffect(playlistId) {
        warmSportsEpg(ctx, playlistId)
        home = runCatching { SportsApi.home() }.getOrNull()
        channels = runCatching { withContext(Dispatchers.IO) { sportsChannels(playlist) } }.getOrDefault(emptyList())
        loading = false
    }
    val games = home?.games.orEmpty()
    /**
     * All comes first, then each league once in feed order: leagues NBA, NFL, NBA give All, NBA,
     * NFL.
     */
    val pills = listOf(LeaguePill(null, "All")) + games.map { it.league }.distinct().map { LeaguePill(it, it) }
    /**
     * A game survives only if its league matches the pill (null means All) and some channel's EPG
     * names it; it is then paired with the first such channel's card.
     */
    val playableGames = games.filter { selectedLeague.value == null || it.league == selectedLeague.value }
        .mapNotNull { g -> channelsShowing(channels, g.title).firstOrNull()?.let { g to it.first } }
    /**
     * Events ignore the league pill.
     */
    val playablePpv = home?.ppv.orEmpty().mapNotNull { ev -> channelsShowing(channels, ev.title).firstOrNull()?.let { ev to it.first } }

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // MobileSportsHeroItem returns a content function, which is called here with the item
        // scope.
        item { MobileSportsHeroItem(home, pickerGameId, playablePpv, ctx, nav, playlistId)(this) }
        item { MobilePillItem(pills, selectedLeague)(this) }
        // Checked against the filtered games, so picking a league with no game on the channels
        // also shows this message when there are no events.
        if (!loading && playableGames.isEmpty() && playablePpv.isEmpty()) {
            item { Text("No game on your channels right now.", color = textSecondary, modifier = Modifier.padding(16.dp)) }
        }
        items(playableGames.size, key = MobileGameKey(playableGames)) { i ->
            val (game, card) = playableGames[i]
            SportsRow(game.title, "${game.league} · ${clock(game.start_utc_ms)}", GameCardClick(card, game, pickerGameId))
        }
        items(playablePpv.size, key = PpvItemKey(playablePpv)) { i -> MobilePpvItem(playablePpv, ctx, nav, playlistId)(this, i) }
    }

    /**
     * The game is looked up in the unfiltered feed, so an open picker outlives a pill change; if
     * the id is no longer in the feed, no dialog is drawn.
     */
    pickerGameId.value?.let { id ->
        val game = games.firstOrNull { it.id == id } ?: return@let
        // Recomputed when the id or the channel list changes.
        val matches = remember(id, channels) { mutableStateOf(gameChannels(channels, game)) }
        val firstFocus = remember { FocusRequester() }
        // Clears the id first, which closes the dialog before navigating.
        val onPlay: (String, String) -> Unit = { url, name ->
            pickerGameId.value = null
            nav.navigate(mobilePlayerRoute(playlistId, url, name, isLive = true))
        }
        AlertDialog(
            onDismissRequest = { pickerGameId.value = null },
            title = { Text(game.title) },
            text = {
                LazyColumn {
                    // ChannelItem gets the shared focus requester and the match list and is
                    // invoked with each index to draw that row.
                    items(matches.value.size) { i -> ChannelItem(firstFocus, ctx, playlistId, onPlay, matches).run { invoke(i) } }
                }
            },
            confirmButton = { TextButton(onClick = { pickerGameId.value = null }) { Text("Close") } },
        )
    }
}

/** The account's sports channels that the warm-up caches, each with its short EPG. */
internal fun sportsChannels(p: Playlist): List<Pair<MediaCard, List<EpgService.Programme>>> =
    XtreamApi.getCategories(p.host, p.username, p.password, "live")
        .filter { it.category_name.contains("sport", ignoreCase = true) }
        .flatMap { XtreamApi.getStreamsForCategory(p.host, p.username, p.password, "live", it.category_id) }
        .take(SportsApi.WARM_CHANNELS)
        .map { ch -> ch to runCatching { EpgService.fetchShortEpg(p.host, p.username, p.password, ch.streamId) }.getOrDefault(emptyList()) }

/** The channels with a programme whose title names the event. */
internal fun channelsShowing(channels: List<Pair<MediaCard, List<EpgService.Programme>>>, title: String) =
    channels.filter { (_, epg) -> epg.any { it.programme_title.contains(title, ignoreCase = true) } }

/**
 * Gives one entry per channel that shows the game, built from the first programme whose title
 * contains the game's title; channels with no such programme are dropped. The test is a
 * case-insensitive substring match, so a programme "NBA: Lakers at Celtics" matches the game
 * "Lakers at Celtics".
 */
internal fun gameChannels(channels: List<Pair<MediaCard, List<EpgService.Programme>>>, game: SportsGame): List<SportsGameChannel> =
    channels.mapNotNull { (ch, epg) ->
        epg.firstOrNull { it.programme_title.contains(game.title, ignoreCase = true) }?.let {
            SportsGameChannel(ch.streamId, ch.title, it.programme_title, it.programme_sub, it.start_utc_ms, it.stop_utc_ms)
        }
    }

/**
 * Makes a new formatter on each call, in the device's default locale and time zone; HH gives
 * 24-hour time, so a 6:05 pm start reads 18:05.
 */
internal fun clock(ms: Long): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(ms))

/** Plays a live channel of the account on the phone player. */
internal fun playLiveChannel(ctx: Context, nav: NavController, playlistId: String, card: MediaCard) {
    // Does nothing when the playlist id no longer resolves.
    openMobileCard(nav, PlaylistStore.find(ctx, playlistId) ?: return, card)
}

/** Plays the picked channel of a game: its stream address and name go to [onPlay]. */
internal class ChannelPlayCallback(
    private val ctx: Context,
    private val playlistId: String?,
    private val ch: SportsGameChannel,
    private val onPlay: (streamUrl: String, channelName: String) -> Unit,
) : () -> Unit {
    /**
     * The playlist is read at tap time, and the tap does nothing if it is gone; the URL is built
     * from the account's host, credentials and the channel's stream id.
     */
    override fun invoke() {
        val p = PlaylistStore.find(ctx, playlistId) ?: return
        onPlay(XtreamApi.liveUrl(p.host, p.username, p.password, ch.stream_id), ch.channel_name)
    }
}

/** The hero: the feed's slides, one after another every few seconds; a tap plays or opens it. */
@Composable
internal fun MobileSportsHero(heroes: List<SportsHero>, onClick: (SportsHero) -> Unit) {
    // With no slides, no hero is drawn.
    if (heroes.isEmpty()) return
    // Remembered per list, so a new slide list starts again at the first slide.
    var index by remember(heroes) { mutableStateOf(0) }
    // Keyed on the list, so the loop restarts with a new list and stops when the hero leaves; with
    // a single slide it never runs. With three slides the index goes 0, 1, 2, 0 every six seconds.
    LaunchedEffect(heroes) {
        while (heroes.size > 1) {
            delay(6_000)
            index = (index + 1) % heroes.size
        }
    }
    // The target state is the slide itself, so each change of index animates from the old slide to
    // the new one.
    AnimatedContent(heroes[index], transitionSpec = MobileSportsHeroTransition, label = "sportsHero") { hero ->
        Box(Modifier.fillMaxWidth().height(180.dp).background(Color(0xFF0F172A)).clickable { onClick(hero) }, contentAlignment = Alignment.BottomStart) {
            hero.image?.let { AsyncImage(it, hero.title, Modifier.fillMaxSize()) }
            Text(hero.title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
        }
    }
}

/**
 * A pill is highlighted when its league equals selected, so the All pill (null) lights up when no
 * league is picked.
 */
@Composable
internal fun MobilePillRow(pills: List<LeaguePill>, selected: String?, onSelect: (String?) -> Unit) {
    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(pills) { pill ->
            val on = pill.league == selected
            Text(
                pill.label, color = if (on) Color.Black else Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.clip(RoundedCornerShape(16.dp)).background(if (on) cyan else Color(0xFF1E293B))
                    .clickable { onSelect(pill.league) }.padding(horizontal = 14.dp, vertical = 7.dp),
            )
        }
    }
}

/**
 * An event row whose subtitle marks it as pay-per-view, with its local start time.
 */
@Composable
internal fun MobilePpvRow(ev: SportsPpvEvent, onClick: () -> Unit) = SportsRow(ev.title, "Pay-per-view · ${clock(ev.start_utc_ms)}", onClick)

/** A channel of the game picker: the channel, then the programme and its time. */
@Composable
internal fun ChannelRow(channelName: String, title: String, sub: String, startMs: Long, endMs: Long, focusRequester: FocusRequester?, onClick: () -> Unit) {
    // The focus requester is attached only when one is passed, and the subtitle line is left out
    // when it is blank.
    Column(
        Modifier.fillMaxWidth().then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .clickable(onClick = onClick).padding(vertical = 8.dp),
    ) {
        Text(channelName, fontWeight = FontWeight.Bold)
        Text("$title · ${clock(startMs)}–${clock(endMs)}", fontSize = 13.sp)
        if (sub.isNotBlank()) Text(sub, fontSize = 12.sp, maxLines = 2)
    }
}

@Composable
internal fun SportsRow(title: String, sub: String, onClick: () -> Unit) {
    // Padding comes before the clip and background, so the outer 16 dp is a margin around the
    // rounded card and the inner 14 dp sits inside it.
    Column(
        Modifier.padding(horizontal = 16.dp).fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Color(0xFF0F172A))
            .clickable(onClick = onClick).padding(14.dp),
    ) {
        Text(title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text(sub, color = textSecondary, fontSize = 13.sp)
    }
}
