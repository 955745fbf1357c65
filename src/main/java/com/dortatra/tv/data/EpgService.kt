/*
 * Fetches the now-and-next listings of one live stream from an Xtream panel and keeps them in
 * memory. A cached list younger than the time-to-live is returned with no network call; otherwise
 * the panel's listings are decoded, converted to milliseconds, sorted by start time and stored
 * with the fetch time.
 */
package com.dortatra.tv.data

import android.util.Base64
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/** The short EPG of live channels (what is on now and next), kept for five minutes per channel. */
object EpgService {

    data class Programme(
        val programme_title: String,
        val programme_sub: String?,
        val start_utc_ms: Long,
        val stop_utc_ms: Long,
    )

    private const val TTL_MS = 5 * 60_000L
    private val cache = ConcurrentHashMap<String, Pair<Long, List<Programme>>>()

    fun fetchShortEpg(host: String, username: String, password: String, streamId: Int): List<Programme> {
        val key = "$host|$username|$streamId"
        // For example, a list stored 4 minutes ago is returned as is, while one stored 5 minutes
        // or more ago is fetched again.
        cache[key]?.let { (at, list) -> if (System.currentTimeMillis() - at < TTL_MS) return list }
        val url = XtreamApi.api(host, username, password, "get_short_epg").newBuilder()
            .addQueryParameter("stream_id", streamId.toString()).build()
        val listings = JSONObject(XtreamApi.get(url)).optJSONArray("epg_listings").objects()
        // Panels send the title and description base64-encoded, and the times as epoch seconds.
        val list = listings.map {
            Programme(
                programme_title = decode(it.optString("title")),
                programme_sub = it.optStringOrNull("description")?.let(::decode)?.ifBlank { null },
                start_utc_ms = it.optLong("start_timestamp") * 1000,
                stop_utc_ms = it.optLong("stop_timestamp") * 1000,
            )
        }.sortedBy { it.start_utc_ms }
        cache[key] = System.currentTimeMillis() to list
        return list
    }

    /**
     * Text that is not valid base64 makes Base64.decode throw, so the raw text is kept unchanged.
     */
    private fun decode(s: String): String = runCatching { String(Base64.decode(s, Base64.DEFAULT)) }.getOrDefault(s)
}
