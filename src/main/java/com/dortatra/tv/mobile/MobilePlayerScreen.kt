/*
 * Builds the phone player's route and plays one stream full screen, using a player built once for
 * the life of the screen. The route carries the playlist, URL and title as path segments and the
 * other values as query parameters. The screen takes those values back as its arguments. Inside
 * the screen, shared Compose state connects the effects, listeners and tap handlers.
 * `currentStreamUrl` decides which item is loaded. A 500 ms poll feeds the seek bar and the
 * end-of-episode check. `controlsTick` restarts the timer that hides the controls. Live streams
 * can switch channels within their category, while VOD titles can seek, save progress and go on to
 * the next episode.
 */
package com.dortatra.tv.mobile

import android.content.Context
import android.net.Uri
import android.widget.Toast
import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.dortatra.tv.data.AutoplayPrefs
import com.dortatra.tv.data.MediaCard
import com.dortatra.tv.data.NextEpisodeContext
import com.dortatra.tv.data.PlaybackMeta
import com.dortatra.tv.data.Playlist
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.XtreamApi
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.data.SubtitleSearchContext
import com.dortatra.tv.data.WatchProgressStore
import com.dortatra.tv.ui.CloudPlay
import com.dortatra.tv.ui.player.PlayerDiagEffect
import com.dortatra.tv.ui.player.PlayerOptionsMenu
import com.dortatra.tv.ui.player.ReconnectedToast
import com.dortatra.tv.ui.player.rememberStreamRecovery
import com.dortatra.tv.ui.player.playingUntilDisposed
import com.dortatra.tv.ui.player.PlayerWakeLock
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File

/** The phone player's route pattern; [mobilePlayerRoute] fills it in. */
const val MOBILE_PLAYER_ROUTE =
    "mplayer/{playlistId}/{url}/{title}?live={live}&poster={poster}&contentId={contentId}&progressKind={progressKind}&progressPoster={progressPoster}"

/**
 * The phone player's route for a stream. [poster] (or a sports event's [eventThumb]) shows until
 * the video starts; a VOD title with [contentId] and [progressKind] saves its watch progress.
 * [allowAmbientLearning] is taken for the callers' sake: this player learns nothing from it. The
 * callers name the same values differently: [mediaId] and [kind] are the progress id and kind of
 * an episode, [posterUrl] its poster.
 */
fun mobilePlayerRoute(
    playlistId: String,
    url: String,
    title: String,
    allowAmbientLearning: Boolean = false,
    poster: String? = null,
    eventThumb: String? = null,
    isLive: Boolean = false,
    contentId: Int? = null,
    progressKind: String? = null,
    progressPoster: String? = null,
    mediaId: Int? = null,
    kind: String? = null,
    posterUrl: String? = null,
): String =
    "mplayer/${Uri.encode(playlistId)}/${Uri.encode(url)}/${Uri.encode(title)}?live=$isLive" +
        "&poster=${Uri.encode(poster ?: posterUrl ?: eventThumb ?: "")}&contentId=${contentId ?: mediaId ?: ""}" +
        "&progressKind=${Uri.encode(progressKind ?: kind ?: "")}&progressPoster=${Uri.encode(progressPoster ?: posterUrl ?: "")}"

/** The next episode could not be had: loading stops and [msg] says so. */
internal fun Context.nextEpLoadFail(nextEpLoading: MutableState<Boolean>, msg: String) {
    // Clearing this flag removes the screen's "Loading the next episode…" overlay, which is drawn
    // only while the flag is true.
    nextEpLoading.value = false
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}

/**
 * Moves [delta] channels along [liveChannels] from [currentIndex], round the list, by pointing the
 * player at that channel's stream. Only a live stream zaps.
 */
internal fun goChannel(
    playlist: Playlist, isLive: Boolean, currentIndex: Int, ctx: Context, playlistId: String?,
    liveChannels: MutableState<List<MediaCard>>, currentStreamUrl: MutableState<String>, currentTitle: MutableState<String>, delta: Int,
) {
    val list = liveChannels.value
    // Nothing happens for VOD, for an empty channel list, or when the current stream is not in the
    // list (index -1).
    if (!isLive || list.isEmpty() || currentIndex < 0) return
    // `mod`, unlike `%`, never gives a negative index. With 5 channels, index 0 and delta -1 gives
    // (0 - 1).mod(5) = 4, the last channel. Index 4 and delta +1 gives 0.
    val next = list[(currentIndex + delta).mod(list.size)]
    // The player is not touched here. Writing the URL restarts the screen's effect keyed on it,
    // and that effect loads and prepares the new stream.
    currentStreamUrl.value = XtreamApi.liveUrl(playlist.host, playlist.username, playlist.password, next.streamId)
    currentTitle.value = next.title
}

/**
 * Plays one stream full screen. A tap shows or hides the controls; a double tap seeks back (left
 * third), forward (right third) or toggles play. CC toggles subtitles or loads the hub's English
 * .srt; held, it lists the hub's subtitles for the title. Leaving saves the VOD or cloud position.
 */
@Composable
fun MobilePlayerScreen(
    nav: NavController,
    playlistId: String,
    url: String,
    title: String,
    isLive: Boolean,
    poster: String?,
    contentId: Int?,
    progressKind: String?,
    progressPoster: String?,
) {
    val ctx = LocalContext.current
    // Remembered with no key, so the same player is kept across every recomposition and every
    // channel change.
    val player = remember { PlayerBuilder.build(ctx) }
    // Read once, when the screen first composes, and not on later recompositions.
    val meta = remember { PlaybackMeta.consume() }
    val isPlaying = remember { mutableStateOf(false) }
    val controlsTick = remember { mutableStateOf(0) }
    val showControls = remember { mutableStateOf(true) }
    // Holds 1 until the first size change stores the box's width in pixels.
    val boxWidth = remember { mutableStateOf(1f) }
    val durationMs = remember { mutableStateOf(0L) }
    val positionMs = remember { mutableStateOf(0L) }
    val skipFurtherSaves = remember { mutableStateOf(false) }
    val showOptions = remember { mutableStateOf(false) }
    // A channel zaps through the channels of its category.
    val playlist = remember(playlistId) { PlaylistStore.find(ctx, playlistId) }
    // Starts at the route's URL and changes only when the viewer switches channels.
    val currentStreamUrl = remember { mutableStateOf(url) }
    val currentTitle = remember { mutableStateOf(title) }
    val liveChannels = remember { mutableStateOf(emptyList<MediaCard>()) }
    // Only a live stream with a known playlist loads a channel list. For VOD it stays empty, so
    // the channel buttons never show.
    if (isLive && playlist != null) LaunchedEffect(playlist) {
        // A failed fetch gives an empty list.
        val all = runCatching { withContext(Dispatchers.IO) { XtreamApi.getAllStreams(playlist.host, playlist.username, playlist.password, "live") } }.getOrNull().orEmpty()
        // The current channel is found by rebuilding each stream's live URL and comparing it with
        // the route's URL as text.
        val here = all.firstOrNull { XtreamApi.liveUrl(playlist.host, playlist.username, playlist.password, it.streamId) == url }
        // No match leaves the list empty, which keeps `currentIndex` at -1 and hides the channel
        // buttons. Otherwise the list keeps the server's order.
        liveChannels.value = if (here == null) emptyList() else all.filter { it.categoryId == here.categoryId }
    }
    // Subtitles: the CC control's states, its query (the one the episode's start set, else one
    // made from the title) and a downloaded .srt.
    val scope = rememberCoroutineScope()
    val subsAvailable = remember { mutableStateOf(false) }
    val subsEnabled = remember { mutableStateOf(false) }
    val autoLoading = remember { mutableStateOf(false) }
    val autoLoadFailed = remember { mutableStateOf(false) }
    val showSubtitleDownload = remember { mutableStateOf(false) }
    val downloadedSrt = remember { mutableStateOf<File?>(null) }
    val downloadedSrtLang = remember { mutableStateOf("") }
    // Built once. A staged query is used only if its sourceUrl equals this stream's URL.
    val subtitleQuery = remember {
        // Otherwise a query is made from the title: kind "episode" when the meta kind (or, without
        // meta, progressKind) is "series", and "movie" in every other case.
        SubtitleSearchContext.get()?.takeIf { it.sourceUrl == url }
            ?: SubtitleSearchContext.Query(title, kind = if ((meta?.kind ?: progressKind) == "series") "episode" else "movie", sourceUrl = url)
    }
    // Worked out again on every recomposition. It is -1 without a playlist, while the channel list
    // is still loading, or when the current URL is not in the list.
    val currentIndex = playlist?.let { p -> liveChannels.value.indexOfFirst { XtreamApi.liveUrl(p.host, p.username, p.password, it.streamId) == currentStreamUrl.value } } ?: -1
    PlayerWakeLock()

    // Keyed on Unit, so it is set up once and torn down only when the screen leaves composition.
    DisposableEffect(Unit) { PlayerDisposeEffect(isLive, this, player) }
    // Keyed on the stream URL, so each channel change disposes the previous run and loads the new
    // stream.
    DisposableEffect(currentStreamUrl.value) {
        player.setMediaItem(MediaItem.fromUri(currentStreamUrl.value))
        // A cloud title resumes at its synced position, one of the account's at its local one.
        val localResumeMs = if (isLive || contentId == null || progressKind == null) null
        else WatchProgressStore.get(ctx, contentId, progressKind)?.takeIf { it.isInProgress }?.positionMs
        (meta?.cloudResumeMs?.takeIf { it > 0 } ?: localResumeMs)?.let { player.seekTo(it) }
        player.prepare()
        player.playWhenReady = true
        // The kind is "livetv" for live streams, otherwise the meta kind, then progressKind, then
        // "movie". goChannel sets the title along with the URL, so after a channel change this
        // reads the new title.
        playingUntilDisposed(if (isLive) "livetv" else meta?.kind ?: progressKind ?: "movie", currentTitle.value, PlaybackStateIdleDispose())
    }
    // Each listener is added once per player and handed to a dispose helper together with the
    // player.
    DisposableEffect(player) {
        val listener = IsPlayingListener(isPlaying)
        player.addListener(listener)
        PlayerListenerOnDispose(player, listener)
    }
    DisposableEffect(player) {
        val listener = SubtitleTrackListener(downloadedSrt, subsAvailable, subsEnabled)
        player.addListener(listener)
        PlayerListenerDispose(player, listener)
    }
    // A downloaded .srt: the same stream goes on where it was, with the file as its subtitle, switched on.
    LaunchedEffect(downloadedSrt.value) {
        // Does nothing until a file has been downloaded. Because it is keyed on the File, each new
        // download runs it again.
        val srt = downloadedSrt.value ?: return@LaunchedEffect
        val subtitle = MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(srt)).setMimeType(MimeTypes.APPLICATION_SUBRIP)
            .setLanguage(downloadedSrtLang.value).setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build()
        selectTextTracks(player, true, downloadedSrtLang.value)
        // A sideloaded subtitle belongs to its MediaItem, so the item is rebuilt with the same URL
        // and started at the current position, keeping the viewer's place.
        player.setMediaItem(MediaItem.Builder().setUri(currentStreamUrl.value).setSubtitleConfigurations(listOf(subtitle)).build(), player.currentPosition)
        player.prepare()
    }
    val recoveryToast = rememberStreamRecovery(player)
    PlayerDiagEffect(ctx, player, currentStreamUrl.value, if (isLive) "live" else progressKind ?: "movie", meta?.cloudKey)
    DisposableEffect(player) { WatchProgressOnDispose(isLive, contentId, progressKind, player, ctx, title, progressPoster, skipFurtherSaves) }
    // Set up only when the meta has a cloud key. The title falls back to the route's title and the
    // poster to an empty string.
    meta?.cloudKey?.let { key ->
        DisposableEffect(player) { CloudProgressOnDispose(player, ctx, key, meta.displayTitle ?: title, meta.poster.orEmpty()) }
    }
    // Runs until the screen leaves composition. While the duration is unknown, Media3 reports
    // C.TIME_UNSET, a negative value, so it is clamped to 0. The seek bar and `atEnd` treat 0 as
    // unknown.
    LaunchedEffect(player) {
        while (true) {
            durationMs.value = player.duration.coerceAtLeast(0L)
            positionMs.value = player.currentPosition
            delay(500)
        }
    }
    // Up Next: at an episode's end (under a second left) the next one of the chain its series
    // page staged plays, the account's own at once, a cloud one once resolved.
    val cAlive = remember { NextEpisodeContext.consume()?.takeIf { it.cloudTmdbId != 0 || it.current?.xtreamId == contentId?.toString() } }
    val nextEpLoading = remember { mutableStateOf(false) }
    // For example, a duration of 2400000 with a position of 2399400 leaves 600 ms, which is under
    // 1000, so `atEnd` is true. A duration of 0 is never at the end.
    val atEnd = durationMs.value > 0 && durationMs.value - positionMs.value < 1_000
    // Runs each time `atEnd` flips. The flip back to false returns at once, as does a missing next
    // episode or autoplay being switched off.
    LaunchedEffect(atEnd) {
        val nx = cAlive?.next
        if (!atEnd || nx == null || !AutoplayPrefs.autoplayEnabled(ctx)) return@LaunchedEffect
        nextEpLoading.value = true
        // A TMDB id of 0 marks the account's own episode. The chain is advanced and the player
        // goes straight to the next episode's URL.
        if (cAlive.cloudTmdbId == 0) {
            NextEpisodeContext.advance(cAlive)
            val next = XtreamApi.episodeUrl(cAlive.host, cAlive.username, cAlive.password, nx.xtreamId, nx.container)
            // The title reads like "Show · S1E2". mediaId is null when the xtreamId is not
            // numeric.
            nav.navigate(
                mobilePlayerRoute(cAlive.playlistId, next, "${cAlive.displayTitle} · S${nx.seasonNumber}E${nx.episodeNumber}", mediaId = nx.xtreamId.toIntOrNull(), kind = "series", posterUrl = nx.stillUrl),
                PopUpToPlayerRouteFallback(MOBILE_PLAYER_ROUTE),
            )
        } else {
            // A cloud episode has to be resolved first. Success navigates to it, an error is
            // handled with the loading flag, and a cancel just hides the overlay.
            CloudPlay.start(
                CloudPlay.Request(
                    "tv", cAlive.cloudTmdbId, cAlive.displayTitle, nx.seasonNumber, nx.episodeNumber, cAlive.cloudQuality,
                    poster = cAlive.cloudPoster, backdrop = cAlive.cloudBackdrop, autoPlay = true,
                ),
                onOk = NavigateToNextEpisode(cAlive, nx, nav, MOBILE_PLAYER_ROUTE),
                onError = NextEpisodeLoadError(ctx, nextEpLoading),
                onCancel = { nextEpLoading.value = false },
            )
        }
    }
    // Any change to the tick or to visibility restarts the four-second countdown, so each
    // interaction that bumps the tick keeps the controls up for another four seconds.
    LaunchedEffect(controlsTick.value, showControls.value) {
        delay(4_000)
        showControls.value = false
    }

    Box(
        Modifier.fillMaxSize().background(Color.Black)
            .onSizeChanged { boxWidth.value = it.width.toFloat() }
            .pointerInput(player) {
                detectTapGestures(
                    onTap = ControlsToggleHandler(showControls, controlsTick),
                    onDoubleTap = PlayerTapHandler(player, boxWidth, isPlaying, controlsTick),
                )
            },
    ) {
        // The factory runs once, so the player is attached to a single SurfaceView for the life of
        // the screen.
        AndroidView(factory = { SurfaceView(it).also(player::setVideoSurfaceView) }, modifier = Modifier.fillMaxSize())
        // The poster shows only before the first frames play. After playback has moved past 0, a
        // pause no longer brings it back.
        if (!isPlaying.value && positionMs.value == 0L && poster != null) {
            AsyncImage(poster, title, Modifier.fillMaxSize())
        }
        ReconnectedToast(recoveryToast.visible, Modifier.align(Alignment.TopCenter).padding(top = 24.dp))
        if (showOptions.value) PlayerOptionsMenu(player) { showOptions.value = false }
        if (nextEpLoading.value) Text("Loading the next episode…", color = Color.White, modifier = Modifier.align(Alignment.Center))
        if (autoLoadFailed.value) Text("No English subtitles found", color = Color.White, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 72.dp))
        if (showControls.value) {
            Column(Modifier.fillMaxSize().background(Color(0x66000000)).padding(16.dp), verticalArrangement = Arrangement.SpaceBetween) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Leaving disposes the screen's effects, which is where the position is saved.
                    TextButton(onClick = { nav.popBackStack() }) { Text("← Back", color = Color.White) }
                    Text(currentTitle.value, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1, modifier = Modifier.weight(1f))
                    // The label reads "CC …" while loading and "CC ✓ EN" when a language is known.
                    // `trim` turns "CC ✓ " into "CC ✓" when there is no language.
                    Text(
                        if (autoLoading.value) "CC …" else if (subsEnabled.value) "CC ✓ ${downloadedSrtLang.value.uppercase()}".trim() else "CC",
                        color = if (subsEnabled.value) cyan else Color.White, fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 12.dp).pointerInput(player) {
                            detectSubtitleTaps(
                                showSubtitleDownload, controlsTick, autoLoading, subsAvailable, player, subsEnabled,
                                downloadedSrtLang, subtitleQuery, scope, downloadedSrt, autoLoadFailed, ctx,
                            )
                        },
                    )
                    TextButton(onClick = { showOptions.value = true }) { Text("Options", color = Color.White) }
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                    // This is true only for live streams, because only they fill `liveChannels`.
                    if (playlist != null && currentIndex >= 0) {
                        TextButton(onClick = PreviousChannelAction(playlist, isLive, currentIndex, ctx, playlistId, liveChannels, currentStreamUrl, currentTitle, controlsTick)) { Text("◀ Channel", color = Color.White) }
                    }
                    if (!isLive) TextButton(onClick = SeekBackAction(player, controlsTick)) { Text("−10 s", color = Color.White) }
                    TextButton(onClick = PlayPauseAction(player, isPlaying, controlsTick)) { Text(if (isPlaying.value) "Pause" else "Play", color = cyan, fontSize = 18.sp) }
                    if (!isLive) TextButton(onClick = SeekForwardAction(player, controlsTick)) { Text("+10 s", color = Color.White) }
                    if (playlist != null && currentIndex >= 0) {
                        TextButton(onClick = NextChannelAction(playlist, isLive, currentIndex, ctx, playlistId, liveChannels, currentStreamUrl, currentTitle, controlsTick)) { Text("Channel ▶", color = Color.White) }
                    }
                }
                if (!isLive) {
                    // For example, 30000 of 120000 ms gives 0.25, so a quarter of the bar is
                    // filled. An unknown duration gives 0.
                    val ratio = if (durationMs.value > 0) positionMs.value.toFloat() / durationMs.value else 0f
                    Box(
                        Modifier.fillMaxWidth().height(24.dp)
                            .pointerInput(player) { detectControlsTaps(player, durationMs, controlsTick) },
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        Box(Modifier.fillMaxWidth().height(4.dp).background(Color(0x55FFFFFF)))
                        // Clamped, because the polled position can briefly run past the duration.
                        Box(Modifier.fillMaxWidth(ratio.coerceIn(0f, 1f)).height(4.dp).background(cyan))
                    }
                }
            }
        }
        if (showSubtitleDownload.value) {
            // The sheet writes `downloadedSrt`, and that starts the effect that reloads the stream
            // with the file as its subtitle.
            SubtitleDownloadSheet(subtitleQuery, ctx, downloadedSrt, downloadedSrtLang, scope) { showSubtitleDownload.value = false }
        }
    }
}
