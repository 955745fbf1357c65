package com.dortatra.tv.data

import android.content.Context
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

    /** A player that reads its streams through the shared client. */
    fun build(ctx: Context): ExoPlayer =
        ExoPlayer.Builder(ctx)
            .setMediaSourceFactory(DefaultMediaSourceFactory(OkHttpDataSource.Factory(vodClient), HushExtractorsFactory()))
            .build()

    /** Drops the idle stream connections, so the next title does not reuse a stale one. */
    fun evictVodHttpPool() {
        vodClient.connectionPool.evictAll()
    }
}
