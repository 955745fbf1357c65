package com.dortatra.tv.data

import android.os.Handler
import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Watches a stream that should be playing: when its position stands still for 10 s, it prepares
 * the player again where it was and calls [onRecovered]. [detach] stops it.
 */
class PlaybackFreezeMonitor(private val player: ExoPlayer, private val onRecovered: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private var lastPositionMs = -1L
    private var stillSince = System.currentTimeMillis()
    private val check = object : Runnable {
        override fun run() {
            val now = System.currentTimeMillis()
            val shouldPlay = player.playWhenReady && player.playbackState in setOf(Player.STATE_READY, Player.STATE_BUFFERING)
            val position = player.currentPosition
            if (!shouldPlay || position != lastPositionMs) {
                lastPositionMs = position
                stillSince = now
            } else if (now - stillSince >= FREEZE_MS) {
                player.seekTo(position)
                player.prepare()
                stillSince = now
                onRecovered()
            }
            handler.postDelayed(this, CHECK_MS)
        }
    }

    init {
        handler.postDelayed(check, CHECK_MS)
    }

    fun detach() = handler.removeCallbacks(check)

    private companion object {
        const val CHECK_MS = 2_000L
        const val FREEZE_MS = 10_000L
    }
}
