/*
 * Plays a stream with Media3 into a SurfaceView and drives it from the remote. It saves and
 * resumes position and offers the next episode. Setup reads the one-shot PlaybackMeta and
 * NextEpisodeContext, and parses the Xtream VOD id from the URL only for non-live, non-cloud
 * streams. It then sets the media item, seeks to a cloud or local resume point, and prepares after
 * a memory headroom check. A 500 ms loop copies position and duration into state. computeStage
 * turns remaining time and preferences into an AutoplayStage, which picks the Up Next card and, at
 * TRANSITION, starts the next episode.
 */
package com.dortatra.tv.ui.screens

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.navigation.NavController
import com.dortatra.tv.data.ActiveProfile
import com.dortatra.tv.data.AutoResumeStore
import com.dortatra.tv.data.AutoplayPrefs
import com.dortatra.tv.data.MemoryCheckpoint
import com.dortatra.tv.data.NextEpisodeContext
import com.dortatra.tv.data.PlaybackMeta
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.data.WatchProgressStore
import com.dortatra.tv.ui.player.PlayerDiagEffect
import com.dortatra.tv.ui.player.PlayerOptionsMenu
import com.dortatra.tv.ui.player.ReconnectedToast
import com.dortatra.tv.ui.player.rememberStreamRecovery
import com.dortatra.tv.ui.player.PlayerWakeLock
import com.dortatra.tv.ui.player.autoplay.AutoplayStage
import com.dortatra.tv.ui.player.autoplay.computeStage
import com.dortatra.tv.ui.player.playingUntilDisposed
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The TV player (route "player/{playlistId}/{streamUrl}/{channelName}/{isLive}"): Center plays or
 * pauses, Left and Right seek 10 s in a title, Menu or Up opens the track options, Back leaves.
 * A cloud title saves its position, one of the account's too (its id is in the Xtream URL) and
 * resumes there; near an episode's end Up Next offers the next one of the chain its series page
 * staged, and plays it at the end.
 */
@Composable
fun TVPlayerScreen(nav: NavController, streamUrl: String, channelName: String, isLive: Boolean) {
    val ctx = LocalContext.current
    // Remembered without a key, so one player serves the whole composition; a new streamUrl swaps
    // its media item rather than building another player.
    val player = remember { PlayerBuilder.build(ctx) }
    // Read once on first composition; recomposition reuses the remembered value instead of
    // consuming again.
    val meta = remember { PlaybackMeta.consume() }
    // The account's movies and episodes: "<host>/movie|series/<user>/<password>/<id>.<ext>".
    val vod = remember(streamUrl) { if (isLive || meta?.cloudKey != null) null else XTREAM_VOD.find(streamUrl) }
    // Null when there is no match or the digits overflow an Int, which also turns off local
    // progress saving below.
    val vodStreamId = vod?.groupValues?.get(2)?.toIntOrNull()
    // The staged chain, when it is this episode's (not one staged for a title left unplayed).
    val cAlive = remember { NextEpisodeContext.consume()?.takeIf { it.cloudTmdbId != 0 || it.current?.xtreamId == vodStreamId?.toString() } }
    val playbackKind = vod?.groupValues?.get(1)
    // Shared with the watch-progress dispose effect.
    val skipFurtherSaves = remember { mutableStateOf(false) }
    // Holds the xtreamId of the episode whose Up Next was dismissed, so the dismissal applies only
    // to that episode.
    val nextEpDismissedForId = remember { mutableStateOf<String?>(null) }
    val upNextPreviewFocused = remember { mutableStateOf(false) }
    val upNextTransitionVisible = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    var playing by remember { mutableStateOf(false) }
    var ended by remember { mutableStateOf(false) }
    var positionMs by remember { mutableStateOf(0L) }
    // A MutableState object rather than a delegate because the Up Next actions receive it and read
    // .value when clicked.
    val durationMs = remember { mutableStateOf(0L) }
    // Bumping this restarts the LaunchedEffect that shows the controls and hides them again.
    var controlsTick by remember { mutableStateOf(0) }
    var showControls by remember { mutableStateOf(true) }
    var showOptions by remember { mutableStateOf(false) }
    val focus = remember { FocusRequester() }
    PlayerWakeLock()

    DisposableEffect(player) {
        onDispose {
            // Only VOD playback evicts the VOD HTTP pool, before the player is released.
            if (!isLive) PlayerBuilder.evictVodHttpPool()
            player.release()
        }
    }
    // Keyed on streamUrl; its result is the playingUntilDisposed call, which has to be the block's
    // last expression.
    DisposableEffect(streamUrl) {
        player.setMediaItem(MediaItem.fromUri(streamUrl))
        // vodStreamId is non-null only when the regex matched, so group 1 is there for the !!;
        // only a position still marked in progress is used.
        val localResumeMs = vodStreamId?.let { WatchProgressStore.get(ctx, it, playbackKind!!) }?.takeIf { it.isInProgress }?.positionMs
        (meta?.cloudResumeMs?.takeIf { it > 0 } ?: localResumeMs)?.let { player.seekTo(it) }
        // prepare waits for the headroom check; the seek and playWhenReady set around it still
        // apply, so playback starts at the resume point once prepared.
        scope.launch {
            MemoryCheckpoint.ensureHeadroomBeforePlayerHandoff(ctx)
            player.prepare()
        }
        player.playWhenReady = true
        // Live channels are remembered per active profile.
        if (isLive) ActiveProfile.get()?.let { AutoResumeStore.saveLastChannel(ctx, it.id, streamUrl, channelName) }
        // Kind label priority: live, then the meta kind, then the URL kind, then "movie".
        playingUntilDisposed(if (isLive) "livetv" else meta?.kind ?: playbackKind ?: "movie", meta?.displayTitle ?: channelName, SetPlaybackIdleOnDispose())
    }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { playing = isPlaying }
            // Any state other than ended resets the flag, for example after seeking back from the
            // end.
            override fun onPlaybackStateChanged(state: Int) { ended = state == Player.STATE_ENDED }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    val recoveryToast = rememberStreamRecovery(player)
    PlayerDiagEffect(ctx, player, streamUrl, if (isLive) "live" else playbackKind ?: meta?.kind ?: "movie", meta?.cloudKey)
    // Each progress effect is added only for its own source: Xtream VOD by stream id, cloud titles
    // by cloud key.
    if (vodStreamId != null) {
        DisposableEffect(player) { DisposeSaveWatchProgress(player, ctx, vodStreamId, playbackKind, meta?.displayTitle ?: channelName, meta, skipFurtherSaves) }
    }
    meta?.cloudKey?.let { key ->
        DisposableEffect(player) { DisposeSaveCloudProgress(player, ctx, key, meta.displayTitle ?: channelName, meta.poster) }
    }
    // Focus goes to the Box so remote keys reach onKeyEvent; the loop lasts until the player key
    // changes or the screen leaves. Unknown duration is negative in Media3, hence the clamp.
    LaunchedEffect(player) {
        focus.requestFocus()
        while (true) {
            positionMs = player.currentPosition
            durationMs.value = player.duration.coerceAtLeast(0L)
            delay(500)
        }
    }
    val next = cAlive?.next
    val stage = if (cAlive == null || next == null) AutoplayStage.HIDDEN else computeStage(
        // Whole seconds left, as the countdown shows them: under a second left is the end.
        remainingMs = if (ended) 0L else if (durationMs.value > 0) (durationMs.value - positionMs) / 1000 * 1000 else -1L,
        isPaused = !playing, isBuffering = false, hasNextEpisode = true,
        autoplayEnabled = AutoplayPrefs.autoplayEnabled(ctx),
        userCancelled = nextEpDismissedForId.value != null && nextEpDismissedForId.value == cAlive.current?.xtreamId,
        previewFocused = upNextPreviewFocused.value,
        previewLeadSec = AutoplayPrefs.previewLeadSeconds(ctx), countdownSec = AutoplayPrefs.countdownSeconds(ctx),
    )
    // Keyed on a boolean, so leaving TRANSITION cancels a playUpNext still running and entering it
    // starts one.
    LaunchedEffect(stage == AutoplayStage.TRANSITION) {
        if (stage == AutoplayStage.TRANSITION && cAlive != null && next != null) {
            upNextTransitionVisible.value = true
            playUpNext(vodStreamId, cAlive, ctx, next, nav, upNextTransitionVisible)
        }
    }
    // Runs on first composition too, so the controls show for 4 s at start and again for 4 s after
    // each tick.
    LaunchedEffect(controlsTick) {
        showControls = true
        delay(4_000)
        showControls = false
    }

    Box(
        Modifier.fillMaxSize().background(Color.Black).focusRequester(focus).focusable().onKeyEvent { e ->
            if (e.type != KeyEventType.KeyDown) return@onKeyEvent false
            when (e.key) {
                Key.DirectionCenter, Key.Enter, Key.MediaPlayPause -> { if (player.isPlaying) player.pause() else player.play(); controlsTick++; true }
                // For live streams the && short-circuits to false without seeking, so the key
                // propagates; seeking left clamps at 0.
                Key.DirectionLeft -> !isLive && run { player.seekTo((player.currentPosition - 10_000).coerceAtLeast(0)); controlsTick++; true }
                Key.DirectionRight -> !isLive && run { player.seekTo(player.currentPosition + 10_000); controlsTick++; true }
                // Opening the options does not bump the controls timer.
                Key.Menu, Key.DirectionUp -> { showOptions = true; true }
                else -> { controlsTick++; false }
            }
        },
    ) {
        // The factory runs once, binding a new SurfaceView to the player.
        AndroidView(factory = { SurfaceView(it).also(player::setVideoSurfaceView) }, modifier = Modifier.fillMaxSize())
        if (showControls) {
            Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color(0x99000000)).padding(24.dp)) {
                Text(meta?.displayTitle ?: channelName, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text(
                    if (isLive) "LIVE" else "${clock(positionMs)} / ${clock(durationMs.value)}" + if (playing) "" else " · Paused",
                    color = cyan, fontSize = 14.sp,
                )
                if (!isLive && durationMs.value > 0) {
                    Box(Modifier.padding(top = 8.dp).fillMaxWidth().height(4.dp).background(Color(0x55FFFFFF))) {
                        // Fill fraction is position over duration, e.g. 600,000 of 1,800,000 fills
                        // one third; coerceIn guards against position passing duration.
                        Box(Modifier.fillMaxWidth((positionMs.toFloat() / durationMs.value).coerceIn(0f, 1f)).height(4.dp).background(cyan))
                    }
                }
            }
        }
        if (cAlive != null && next != null) {
            // Whole seconds for the countdown text, never negative.
            val remainingSec = ((durationMs.value - positionMs) / 1000).coerceAtLeast(0)
            when (stage) {
                // The card's focus feeds upNextPreviewFocused back into computeStage, turning
                // PREVIEW into PREVIEW_FOCUSED.
                AutoplayStage.PREVIEW, AutoplayStage.PREVIEW_FOCUSED -> UpNextCard(
                    "Up next · S${next.seasonNumber}E${next.episodeNumber} ${next.title}",
                    "Play now" to SeekToDurationOnPreview(this, player, durationMs),
                    "Dismiss" to DismissUpNextPreview(cAlive, this, nextEpDismissedForId, upNextPreviewFocused, focus),
                    UpNextPreviewFocusChange(upNextPreviewFocused),
                )
                AutoplayStage.OVERLAY, AutoplayStage.COUNTDOWN -> UpNextCard(
                    "Up next · S${next.seasonNumber}E${next.episodeNumber} ${next.title}" +
                        if (stage == AutoplayStage.COUNTDOWN) " · in $remainingSec s" else "",
                    "Play now" to SeekToDurationOnDismiss(this, player, durationMs),
                    "Exit" to DismissUpNextAndPop(cAlive, nav, nextEpDismissedForId),
                    {},
                )
                else -> {}
            }
        }
        ReconnectedToast(recoveryToast.visible, Modifier.align(Alignment.TopCenter).padding(top = 24.dp))
        if (showOptions) PlayerOptionsMenu(player) { showOptions = false }
        // Set when TRANSITION begins; covers the screen while the next episode is started.
        if (upNextTransitionVisible.value) {
            Box(Modifier.fillMaxSize().background(Color(0xCC000000)), contentAlignment = Alignment.Center) {
                Text("Starting the next episode…", color = Color.White, fontSize = 20.sp)
            }
        }
    }
}

/**
 * Needs exactly two path segments between the kind and the numeric id, and any word-character
 * extension at the very end.
 */
private val XTREAM_VOD = Regex("""/(movie|series)/[^/]+/[^/]+/(\d+)\.\w+$""")

/** The Up Next card at the bottom right: what comes next and its two actions. */
@Composable
private fun BoxScope.UpNextCard(text: String, play: Pair<String, () -> Unit>, other: Pair<String, () -> Unit>, onFocus: (Boolean) -> Unit) {
    Column(
        Modifier.align(Alignment.BottomEnd).padding(32.dp).width(360.dp).background(Color(0xE6101826))
            .onFocusChanged { onFocus(it.hasFocus) }.padding(16.dp),
    ) {
        Text(text, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 2)
        Row(Modifier.padding(top = 10.dp)) {
            listOf(play, other).forEach { (label, action) ->
                var focused by remember { mutableStateOf(false) }
                Text(
                    label, color = if (focused) Color.Black else Color.White, fontSize = 15.sp,
                    modifier = Modifier.padding(end = 10.dp).background(if (focused) cyan else Color(0x33FFFFFF))
                        .onFocusChanged { focused = it.isFocused }.clickableWithEnter(action).padding(horizontal = 14.dp, vertical = 8.dp),
                )
            }
        }
    }
}

/**
 * Over an hour adds hours: 3,725,000 ms gives "1:02:05", while 65,000 ms gives "1:05".
 */
private fun clock(ms: Long): String {
    val s = ms / 1000
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}
