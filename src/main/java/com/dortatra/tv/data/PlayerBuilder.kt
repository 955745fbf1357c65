package com.dortatra.tv.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.dortatra.tv.media.HushExtractorsFactory
import okhttp3.OkHttpClient

/**
 * Builds the players: streams are read over one OkHttp client whose pool can be emptied, and
 * parsed by the app's extractors ([HushExtractorsFactory]).
 */
object PlayerBuilder {
    /**
     * Whether the app runs on the dev channel, where Cloud VOD and the dev-only pages show: a
     * setting read on each call, like the server ones of [Endpoints] (`dortatra.channel` = `dev`).
     */
    fun isDevChannel(): Boolean = Endpoints.channel == "dev"

    private val vodClient: OkHttpClient by lazy { OkHttpClient.Builder().hushResilient().build() }

    /** A player that reads its streams through the shared client (local files, such as a downloaded subtitle, from disk). */
    fun build(ctx: Context): ExoPlayer =
        ExoPlayer.Builder(ctx)
            .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSource.Factory(ctx, OkHttpDataSource.Factory(vodClient)), HushExtractorsFactory()))
            .build()

    /** What [reconnect] hands back: disposing it stops the retries. */
    fun interface Disposable {
        fun dispose()
    }

    /**
     * Retries a stream the network dropped: after a source error the player is prepared again
     * (after 2, 4 and 8 s, then gives up until it plays again), and [onRecovered] is called once
     * it plays.
     */
    fun reconnect(player: ExoPlayer, onRecovered: () -> Unit): Disposable {
        val handler = Handler(Looper.getMainLooper())
        var attempts = 0
        val listener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                if (error.errorCode !in PlaybackException.ERROR_CODE_IO_UNSPECIFIED..PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED || attempts >= 3) return
                handler.postDelayed({ evictVodHttpPool(); player.prepare() }, 2_000L shl attempts++)
            }

            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY && attempts > 0) {
                    attempts = 0
                    onRecovered()
                }
            }
        }
        player.addListener(listener)
        return Disposable {
            handler.removeCallbacksAndMessages(null)
            player.removeListener(listener)
        }
    }

    /** Drops the idle stream connections, so the next title does not reuse a stale one. */
    fun evictVodHttpPool() {
        vodClient.connectionPool.evictAll()
    }
}
