package com.dortatra.tv.data

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

data class TmdbMovie(
    val id: Int,
    val title: String,
    val overview: String?,
    val release_date: String?,
    val poster_path: String?,
    val backdrop_path: String?,
)

data class TmdbCastMember(val id: Int, val name: String, val character: String?, val profile_path: String?)

data class TmdbTv(
    val id: Int,
    val name: String,
    val overview: String?,
    val poster_path: String?,
    val backdrop_path: String?,
    val seasons: List<Season>,
    val external_ids: ExternalIds?,
    val cast: List<TmdbCastMember>,
) {
    data class Season(val season_number: Int, val name: String, val episode_count: Int)
    data class ExternalIds(val imdb_id: String?)
}

data class TmdbSeasonDetail(val season_number: Int, val name: String, val episodes: List<Episode>) {
    data class Episode(val episode_number: Int, val name: String, val overview: String?, val still_path: String?)
}

/**
 * Client of TMDB ([Endpoints.tmdb]): search, titles, seasons and people. Calls block: run them off
 * the main thread. An id TMDB does not know, or a TMDB that cannot be reached, gives null (or an
 * empty list), not an exception.
 */
object TmdbService {

    @JsonClass(generateAdapter = true)
    data class PersonCredit(
        val id: Int = 0,
        val media_type: String = "movie",
        val title: String? = null,
        val name: String? = null,
        val release_date: String? = null,
        val first_air_date: String? = null,
        val poster_path: String? = null,
        val backdrop_path: String? = null,
        val character: String = "",
        val popularity: Double = 0.0,
        val vote_count: Int = 0,
        val episode_count: Int = 0,
    )

    @JsonClass(generateAdapter = true)
    data class PersonDetail(
        val id: Int = 0,
        val name: String = "",
        val biography: String? = null,
        val profile_path: String? = null,
        val known_for_department: String? = null,
        val birthday: String? = null,
        val deathday: String? = null,
        val place_of_birth: String? = null,
    )

    /** Finds the first project adapters (TmdbSearchHitJsonAdapter, TmdbService_*JsonAdapter) by name. */
    private val moshi = Moshi.Builder().build()
    private val hits = moshi.adapter<List<TmdbSearchHit>>(Types.newParameterizedType(List::class.java, TmdbSearchHit::class.java))
    private val credits = moshi.adapter<List<PersonCredit>>(Types.newParameterizedType(List::class.java, PersonCredit::class.java))
    private val person = moshi.adapter(PersonDetail::class.java)

    private val http: OkHttpClient by lazy {
        OkHttpClient.Builder().hushResilient().connectTimeout(8, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
    }

    /** The best-matching movie's id, or null. */
    fun searchMovie(title: String, year: Int?): Int? =
        search("movie", title, year?.let { "year" to it.toString() })

    fun searchTv(title: String): Int? = search("tv", title, null)

    fun getMovie(id: Int): TmdbMovie? = get("/movie/$id")?.let { o ->
        TmdbMovie(o.getInt("id"), o.optString("title"), o.str("overview"), o.str("release_date"), o.str("poster_path"), o.str("backdrop_path"))
    }

    fun getTv(id: Int): TmdbTv? = get("/tv/$id", "append_to_response" to "external_ids,credits")?.let { o ->
        TmdbTv(
            id = o.getInt("id"),
            name = o.optString("name"),
            overview = o.str("overview"),
            poster_path = o.str("poster_path"),
            backdrop_path = o.str("backdrop_path"),
            seasons = o.optJSONArray("seasons").objects().map {
                TmdbTv.Season(it.optInt("season_number"), it.optString("name"), it.optInt("episode_count"))
            },
            external_ids = o.optJSONObject("external_ids")?.let { TmdbTv.ExternalIds(it.str("imdb_id")) },
            cast = o.optJSONObject("credits")?.optJSONArray("cast").objects().map {
                TmdbCastMember(it.getInt("id"), it.optString("name"), it.str("character"), it.str("profile_path"))
            },
        )
    }

    fun getSeason(tvId: Int, season: Int): TmdbSeasonDetail? = get("/tv/$tvId/season/$season")?.let { o ->
        TmdbSeasonDetail(o.optInt("season_number"), o.optString("name"), o.optJSONArray("episodes").objects().map {
            TmdbSeasonDetail.Episode(it.optInt("episode_number"), it.optString("name"), it.str("overview"), it.str("still_path"))
        })
    }

    fun personDetail(id: Int): PersonDetail? = get("/person/$id")?.let { person.fromJson(it.toString()) }

    /** The person's movie and TV credits as cast. */
    fun personFilmography(id: Int): List<PersonCredit> =
        get("/person/$id/combined_credits")?.optJSONArray("cast")?.let { credits.fromJson(it.toString()) }.orEmpty()

    /** The image URL of a TMDB [path] at [size] ("w342", "w780", "original"); null without a path. */
    fun img(path: String?, size: String): String? = path?.takeIf { it.isNotBlank() }?.let { "${Endpoints.tmdbImages}/$size$it" }

    private fun search(kind: String, query: String, extra: Pair<String, String>?): Int? {
        val results = get("/search/$kind", "query" to query, extra)?.optJSONArray("results") ?: return null
        return hits.fromJson(results.toString())?.firstOrNull()?.id
    }

    /**
     * The JSON object at [path]; null when TMDB answers 404 or cannot be reached, as its details
     * only add to what the panel gives (callers such as loadSeriesDetails do not catch).
     */
    private fun get(path: String, vararg params: Pair<String, String>?): JSONObject? {
        val url = (Endpoints.tmdb + path).toHttpUrl().newBuilder().apply {
            Endpoints.tmdbKey?.let { addQueryParameter("api_key", it) }
            params.filterNotNull().forEach { (k, v) -> addQueryParameter(k, v) }
        }.build()
        return runCatching {
            http.newCall(Request.Builder().url(url).build()).execute().use { r ->
                if (!r.isSuccessful) null else JSONObject(r.body?.string().orEmpty())
            }
        }.getOrNull()
    }
}

/** RPDB artwork ([Endpoints.rpdb]). */
object RpdbService {
    /** The backdrop of the title with this IMDb id; null without an id. */
    fun backgroundUrl(imdbId: String?): String? =
        imdbId?.takeIf { it.isNotBlank() }?.let { "${Endpoints.rpdb}/${Endpoints.rpdbKey}/imdb/backdrop-default/$it.jpg" }
}
