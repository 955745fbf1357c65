package com.dortatra.tv.data

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/** Client of the hub's cloud catalog ([Endpoints.hub]). */
object CloudApi {

    private val http: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    /** A playable stream; [quality] "cam" marks a copy filmed in a theatre. */
    data class PlayResult(val url: String, val title: String, val quality: String) {
        val isCam: Boolean get() = quality.equals("cam", ignoreCase = true)
    }

    /**
     * Resolves a title to a stream: a movie or show by TMDB id (with season and episode for a
     * show), or a sports event by [eventId]. Fails with the server's message when nothing plays.
     */
    fun resolve(
        mediaType: String,
        tmdbId: Int,
        season: Int?,
        episode: Int?,
        quality: String?,
        eventId: String?,
    ): Result<PlayResult> = runCatching {
        val url = "${Endpoints.hub}/api/cloud/resolve".toHttpUrl().newBuilder()
            .addQueryParameter("type", mediaType)
            .addQueryParameter("tmdb_id", tmdbId.toString())
            .apply {
                season?.let { addQueryParameter("season", it.toString()) }
                episode?.let { addQueryParameter("episode", it.toString()) }
                quality?.let { addQueryParameter("quality", it) }
                eventId?.let { addQueryParameter("event_id", it) }
            }
            .build()
        http.newCall(Request.Builder().url(url).build()).execute().use { resp ->
            val body = JSONObject(resp.body?.string().orEmpty().ifBlank { "{}" })
            if (!resp.isSuccessful) error(body.optString("error").ifBlank { "No stream found (HTTP ${resp.code})" })
            PlayResult(body.getString("url"), body.optString("title"), body.optString("quality", "hd"))
        }
    }
}
