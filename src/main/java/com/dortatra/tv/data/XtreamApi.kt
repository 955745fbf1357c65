/*
 * Talks to an Xtream panel's player API and builds its stream URLs. `api` puts the credentials and
 * an optional action into a `player_api.php` URL, and `get` fetches it with one shared client,
 * throwing on any answer that is not 2xx. `array` turns a listing into an array, reading anything
 * that is not a JSON array as empty. Categories and streams become plain records.
 * `resolveSeriesInfo` may first list every series to find an id by name, then fetches that series
 * and groups its episodes by season key.
 */
package com.dortatra.tv.data

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * `category_id` is null when the panel sends none, JSON null or the text "null" (see
 * `optStringOrNull`).
 */
data class XtreamCategory(val category_id: String?, val category_name: String)

/**
 * `id` stays a string because `episodeUrl` puts it straight into the path.
 */
data class XtreamEpisode(
    val id: String,
    val episode_num: Int,
    val title: String,
    val container_extension: String?,
    val season: Int?,
    val info: Info?,
) {
    data class Info(val movie_image: String?, val plot: String?, val duration: String?)
}

/** A series' episodes by season number ("1", "2", ...) and its other details as the panel sends them. */
data class XtreamSeriesInfo(val episodes: Map<String, List<XtreamEpisode>>?, val info: Map<String, Any>)

/**
 * Client of an Xtream panel's player API (`player_api.php`) and its stream URLs. Calls block:
 * run them off the main thread. A panel that refuses or cannot be reached throws.
 */
object XtreamApi {

    /**
     * `auth` is 0 when the field is missing or not a number, because `optInt` defaults to 0.
     */
    data class UserInfo(val auth: Int, val status: String?, val exp_date: String?)
    data class AuthResponse(val user_info: UserInfo)
    data class ResolvedSeries(val seriesId: String, val info: XtreamSeriesInfo)

    /**
     * One client for every panel call, built on first use.
     */
    private val http: OkHttpClient by lazy {
        OkHttpClient.Builder().hushResilient()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    fun authenticate(host: String, username: String, password: String): AuthResponse {
        // Calling with no action returns the account summary. `getJSONObject` throws when
        // `user_info` is missing or the body is not JSON, so such an answer fails the login
        // instead of returning a default.
        val u = JSONObject(get(api(host, username, password, null))).getJSONObject("user_info")
        return AuthResponse(UserInfo(u.optInt("auth"), u.optStringOrNull("status"), u.optStringOrNull("exp_date")))
    }

    /** [kind] is "live", "movie" or "series". */
    fun getCategories(host: String, username: String, password: String, kind: String): List<XtreamCategory> =
        array(api(host, username, password, "get_${action(kind)}_categories")).objects().map {
            XtreamCategory(it.optStringOrNull("category_id"), it.optString("category_name"))
        }

    /**
     * A null `categoryId` adds no filter, so the panel lists every stream of that kind.
     */
    fun getStreamsForCategory(host: String, username: String, password: String, kind: String, categoryId: String?): List<MediaCard> =
        streams(host, username, password, kind, categoryId)

    fun getAllStreams(host: String, username: String, password: String, kind: String): List<MediaCard> =
        streams(host, username, password, kind, null)

    /**
     * The series' episodes and details. With no id ("0"), the series is found by [seriesName]
     * among the panel's series, ignoring case, punctuation and a year.
     */
    fun resolveSeriesInfo(host: String, username: String, password: String, seriesId: String, seriesName: String): ResolvedSeries {
        // An id of "0" or blank costs a full series listing first. For example, with id "0" and
        // name "Foo", the first listed series whose normalized title equals normalized "Foo" gives
        // its id. If none matches, `error` throws IllegalStateException.
        val id = seriesId.takeIf { it != "0" && it.isNotBlank() }
            ?: getAllStreams(host, username, password, "series")
                .firstOrNull { TitleMatcher.normalize(it.title) == TitleMatcher.normalize(seriesName) }
                ?.seriesId?.toString()
            ?: error("Series not found: $seriesName")
        val o = JSONObject(get(api(host, username, password, "get_series_info").newBuilder().addQueryParameter("series_id", id).build()))
        // `optJSONObject` returns null when the panel sends `episodes` as an array or omits it, so
        // `episodes` stays null. The map keeps the panel's season keys as strings.
        val episodes = o.optJSONObject("episodes")?.let { eps ->
            eps.keys().asSequence().associateWith { season ->
                eps.getJSONArray(season).objects().map { e ->
                    val info = e.optJSONObject("info")
                    XtreamEpisode(
                        id = e.optString("id"),
                        episode_num = e.optInt("episode_num"),
                        title = e.optString("title"),
                        container_extension = e.optStringOrNull("container_extension"),
                        season = e.optInt("season", season.toIntOrNull() ?: 0).takeIf { it > 0 },
                        info = info?.let { XtreamEpisode.Info(it.optStringOrNull("movie_image"), it.optStringOrNull("plot"), it.optStringOrNull("duration")) },
                    )
                }
            }
        }
        // Values stay as org.json gives them: strings, numbers, nested arrays or objects, or
        // JSONObject.NULL.
        val info = o.optJSONObject("info")?.let { i -> i.keys().asSequence().associateWith { i.get(it) } }.orEmpty()
        // The returned id is the resolved one, so callers learn it even when the series was found
        // by name.
        return ResolvedSeries(id, XtreamSeriesInfo(episodes, info))
    }

    /**
     * Live streams are always addressed as `.ts`, with the credentials in the path and not the
     * query.
     */
    fun liveUrl(host: String, username: String, password: String, streamId: Int): String =
        "$host/live/$username/$password/$streamId.ts"

    fun movieUrl(host: String, username: String, password: String, streamId: Int, ext: String?): String =
        "$host/movie/$username/$password/$streamId.${ext ?: "mp4"}"

    fun episodeUrl(host: String, username: String, password: String, episodeId: String, ext: String?): String =
        "$host/series/$username/$password/$episodeId.${ext ?: "mp4"}"

    /**
     * Any kind other than "live" or "series" maps to "vod", so "movie" asks for
     * `get_vod_categories` or `get_vod_streams`.
     */
    private fun action(kind: String) = when (kind) {
        "live" -> "live"
        "series" -> "series"
        else -> "vod"
    }

    private fun streams(host: String, username: String, password: String, kind: String, categoryId: String?): List<MediaCard> {
        // Series listings use `get_series`, not `get_series_streams`.
        val url = api(host, username, password, if (kind == "series") "get_series" else "get_${action(kind)}_streams")
            .newBuilder().apply { categoryId?.let { addQueryParameter("category_id", it) } }.build()
        return array(url).objects().map {
            if (kind == "series") {
                // Series cards pass 0 in the second slot and the series id in the third, the
                // reverse of the other kinds. Their timestamp comes from `last_modified`, and
                // their category comes from each item rather than the request.
                MediaCard("series", 0, it.optInt("series_id"), it.optString("name"), it.optStringOrNull("cover"), it.optLong("last_modified"), categoryId = it.optStringOrNull("category_id"))
            } else {
                MediaCard(kind, it.optInt("stream_id"), 0, it.optString("name"), it.optStringOrNull("stream_icon"), it.optLong("added"), it.optStringOrNull("container_extension"), it.optStringOrNull("category_id"))
            }
        }
    }

    /**
     * HttpUrl encodes the query values, so a password with `&` or spaces stays intact. `toHttpUrl`
     * throws IllegalArgumentException for a host that is not an http or https URL.
     */
    internal fun api(host: String, username: String, password: String, action: String?): HttpUrl =
        "$host/player_api.php".toHttpUrl().newBuilder()
            .addQueryParameter("username", username)
            .addQueryParameter("password", password)
            .apply { action?.let { addQueryParameter("action", it) } }
            .build()

    /**
     * A non-2xx status throws IllegalStateException with text such as "HTTP 403". Network errors
     * propagate as IOException. `use` closes the response either way.
     */
    internal fun get(url: HttpUrl): String =
        http.newCall(Request.Builder().url(url).build()).execute().use { r ->
            check(r.isSuccessful) { "HTTP ${r.code}" }
            // A missing body reads as "", which `array` treats as an empty list and `JSONObject`
            // rejects.
            r.body?.string().orEmpty()
        }

    // A panel answers an empty list as [] or, for some actions, as an object or nothing.
    private fun array(url: HttpUrl): JSONArray = get(url).trim().let { if (it.startsWith("[")) JSONArray(it) else JSONArray() }
}

/** The objects of an array; none for a missing one. */
internal fun JSONArray?.objects(): List<JSONObject> = this?.let { a -> (0 until a.length()).mapNotNull { a.optJSONObject(it) } }.orEmpty()

/** Null for a missing key, JSON null or the text "null". */
internal fun JSONObject.optStringOrNull(key: String): String? =
    if (isNull(key)) null else optString(key).takeIf { it != "null" }

/** Like [optStringOrNull], and null for blank text too. */
internal fun JSONObject.str(key: String): String? = optStringOrNull(key)?.takeIf { it.isNotBlank() }
