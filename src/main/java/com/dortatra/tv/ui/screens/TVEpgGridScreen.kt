/*
 * Builds a programme guide for one saved playlist. The screen loads the playlist's live channels
 * off the main thread, and each channel row then loads its own short guide. Each row lays its
 * programmes out across, with widths in proportion to their length. Picking a channel's name
 * passes the channel and playlist to openCard. A failure in either load becomes an empty list: a
 * failed channel fetch leaves an empty guide, and a failed programme fetch leaves that row's strip
 * empty.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.EpgService
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.surfaceNavy
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The TV guide: the account's channels down, the programmes of each across; a channel plays. */
@Composable
fun TVEpgGridScreen(nav: NavController, playlistId: String) {
    val ctx = LocalContext.current
    // An unknown playlistId makes the screen draw nothing. The lookup is remembered per
    // playlistId.
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) } ?: return
    // null means still loading, which differs from an empty result.
    var channels by remember { mutableStateOf<List<MediaCard>?>(null) }
    LaunchedEffect(playlist) {
        // The fetch runs on the IO dispatcher and restarts if playlist changes. runCatching turns
        // any failure into an empty list, which removes the loading text and leaves no rows.
        channels = withContext(Dispatchers.IO) { runCatching { XtreamApi.getStreamsForCategory(playlist.host, playlist.username, playlist.password, "live", null) }.getOrDefault(emptyList()) }
    }
    Column(Modifier.fillMaxSize().background(bgBlack).padding(start = 48.dp, top = 28.dp)) {
        Text("TV Guide", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(bottom = 16.dp))
        // The loading text shows only while channels is null. The LazyColumn below is composed
        // anyway and stays empty through orEmpty().
        if (channels == null) Text("Loading…", color = textSecondary)
        LazyColumn(contentPadding = PaddingValues(end = 48.dp, bottom = 48.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Rows are keyed by channel id, so a row keeps its remembered programmes when the list
            // changes. Duplicate ids would be rejected by the lazy list.
            items(channels.orEmpty(), key = { it.id }) { channel -> EpgRow(nav, playlist, channel) }
        }
    }
}

@Composable
private fun EpgRow(nav: NavController, playlist: Playlist, channel: MediaCard) {
    var programmes by remember { mutableStateOf(emptyList<EpgService.Programme>()) }
    // Each row fetches its own programmes when it enters composition. So guide requests go out
    // only for rows the lazy column composes, and a row scrolled far away and back loses its
    // remembered list and fetches again.
    LaunchedEffect(channel) {
        programmes = withContext(Dispatchers.IO) { runCatching { EpgService.fetchShortEpg(playlist.host, playlist.username, playlist.password, channel.streamId) }.getOrDefault(emptyList()) }
    }
    // The formatter is remembered, so each row builds it once rather than on each recomposition.
    // It uses the device's locale and default time zone.
    val time = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    Row {
        var focused by remember { mutableStateOf(false) }
        // The channel name is the part that is picked. onFocusChanged keeps focused in step, which
        // tints the background cyan while the name holds focus.
        Text(
            channel.title, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 2,
            modifier = Modifier.width(200.dp).clip(RoundedCornerShape(8.dp)).background(if (focused) cyan.copy(alpha = 0.3f) else surfaceNavy)
                .onFocusChanged { focused = it.isFocused }.clickableWithEnter { openCard(nav, playlist, channel) }.padding(12.dp),
        )
        LazyRow(Modifier.padding(start = 12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Width is 2 dp per minute, with minutes clamped to 30–180. A 45-minute programme is
            // 90 dp wide, a 10-minute one 60 dp, and a 4-hour one 360 dp. The integer division
            // drops leftover seconds.
            items(programmes) { p ->
                Column(Modifier.width((((p.stop_utc_ms - p.start_utc_ms) / 60_000).coerceIn(30, 180).toInt() * 2).dp).clip(RoundedCornerShape(8.dp)).background(surfaceNavy).padding(10.dp)) {
                    // Start and stop are shown as local HH:mm times joined by an en dash.
                    Text("${time.format(Date(p.start_utc_ms))}–${time.format(Date(p.stop_utc_ms))}", color = textSecondary, fontSize = 12.sp)
                    Text(p.programme_title, color = Color.White, fontSize = 14.sp, maxLines = 1)
                }
            }
        }
    }
}
