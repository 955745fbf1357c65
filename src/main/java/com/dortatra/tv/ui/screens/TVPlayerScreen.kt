package com.dortatra.tv.ui.screens

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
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
import com.dortatra.tv.data.PlaybackMeta
import com.dortatra.tv.data.PlaybackStateStore
import com.dortatra.tv.data.PlayerBuilder
import com.dortatra.tv.ui.player.PlayerWakeLock
import com.dortatra.tv.ui.theme.cyan
import kotlinx.coroutines.delay

/**
 * The TV player (route "player/{playlistId}/{streamUrl}/{channelName}/{isLive}"): Center plays or
 * pauses, Left and Right seek 10 s in a title, Back leaves. A cloud title saves its position.
 */
@Composable
fun TVPlayerScreen(nav: NavController, streamUrl: String, channelName: String, isLive: Boolean) {
    val ctx = LocalContext.current
    val player = remember { PlayerBuilder.build(ctx) }
    val meta = remember { PlaybackMeta.consume() }
    var playing by remember { mutableStateOf(false) }
    var positionMs by remember { mutableStateOf(0L) }
    var durationMs by remember { mutableStateOf(0L) }
    var controlsTick by remember { mutableStateOf(0) }
    var showControls by remember { mutableStateOf(true) }
    val focus = remember { FocusRequester() }
    PlayerWakeLock()

    DisposableEffect(player) {
        onDispose {
            if (!isLive) PlayerBuilder.evictVodHttpPool()
            player.release()
        }
    }
    DisposableEffect(streamUrl) {
        player.setMediaItem(MediaItem.fromUri(streamUrl))
        meta?.cloudResumeMs?.takeIf { it > 0 }?.let { player.seekTo(it) }
        player.prepare()
        player.playWhenReady = true
        PlaybackStateStore.setPlaying(if (isLive) "livetv" else meta?.kind ?: "movie", meta?.displayTitle ?: channelName)
        SetPlaybackIdleOnDispose()
    }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { playing = isPlaying }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    meta?.cloudKey?.let { key ->
        DisposableEffect(player) { DisposeSaveCloudProgress(player, ctx, key, meta.displayTitle ?: channelName, meta.poster) }
    }
    LaunchedEffect(player) {
        focus.requestFocus()
        while (true) {
            positionMs = player.currentPosition
            durationMs = player.duration.coerceAtLeast(0L)
            delay(500)
        }
    }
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
                Key.DirectionLeft -> !isLive && run { player.seekTo((player.currentPosition - 10_000).coerceAtLeast(0)); controlsTick++; true }
                Key.DirectionRight -> !isLive && run { player.seekTo(player.currentPosition + 10_000); controlsTick++; true }
                else -> { controlsTick++; false }
            }
        },
    ) {
        AndroidView(factory = { SurfaceView(it).also(player::setVideoSurfaceView) }, modifier = Modifier.fillMaxSize())
        if (showControls) {
            Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color(0x99000000)).padding(24.dp)) {
                Text(meta?.displayTitle ?: channelName, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text(
                    if (isLive) "LIVE" else "${clock(positionMs)} / ${clock(durationMs)}" + if (playing) "" else " · Paused",
                    color = cyan, fontSize = 14.sp,
                )
                if (!isLive && durationMs > 0) {
                    Box(Modifier.padding(top = 8.dp).fillMaxWidth().height(4.dp).background(Color(0x55FFFFFF))) {
                        Box(Modifier.fillMaxWidth((positionMs.toFloat() / durationMs).coerceIn(0f, 1f)).height(4.dp).background(cyan))
                    }
                }
            }
        }
    }
}

private fun clock(ms: Long): String {
    val s = ms / 1000
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}
