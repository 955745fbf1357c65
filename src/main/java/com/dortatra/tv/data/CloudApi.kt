package com.dortatra.tv.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Client of the hub's cloud catalog ([Endpoints.hub]): rows, pages, search, themed hubs,
 * collections, title details and stream resolving. Calls run on the IO dispatcher and throw when
 * the hub cannot be reached or refuses; a title or hub the hub does not know gives null.
 */
object CloudApi {

    /** A title: a movie or show by TMDB id, or a sports event ([eventId]). */
    data class Item(
        /** "movie", "tv" or "sports". */
        val mediaType: String,
        val tmdbId: Int,
        val title: String,
        val poster: String? = null,
        val backdrop: String? = null,
        /** Release year, "" when unknown. */
        val year: String = "",
        /** 0 when unrated. */
        val rating: Double = 0.0,
        val description: String = "",
        val cast: List<String> = emptyList(),
        /** The genre, lower case. */
        val contentType: String = "",
        val eventId: String? = null,
        /** A direct stream, for titles that need no resolving. */
        val streamUrl: String? = null,
    )

    /** A catalog row; [addon] rows page by cursor ([addonRowPage]), the others by page ([categoryPage]). */
    data class Row(val key: String, val title: String, val mediaType: String, val items: List<Item>, val addon: Boolean)

    /** One page of a cursor-paged row; [nextSkip] is where the next page starts. */
    data class AddonPage(val items: List<Item>, val nextSkip: Int)

    /** A subtitle the hub has for a title: its language ("en"), a name, and the .srt file's [url]. */
    data class Subtitle(val lang: String, val name: String, val url: String)

    data class CastMember(val id: Int, val name: String)
    data class Episode(val number: Int, val title: String)
    data class Season(val number: Int, val episodes: List<Episode>)
    data class Detail(val item: Item, val seasons: List<Season>, val cast: List<CastMember>)

    data class CloudCollection(val id: Int, val name: String, val poster: String?, val background: String?, val rating: Double, val releaseInfo: String)

    data class PlayResult(val url: String, val title: String, val quality: String) {
        val isCam: Boolean get() = quality.equals("cam", ignoreCase = true)
    }

    /** The rails of the themed hubs share one shape. */
    data class FamilyRail(val id: String, val title: String, val badge: String?, val items: List<Item>, val count: Int, val subtitle: String? = null)
    data class FamilyCatalog(val hero: List<Item>, val totalUnique: Int, val rails: List<FamilyRail>)
    data class HallmarkFranchise(val name: String, val count: Int, val mystery: Boolean, val poster: String?)
    data class HallmarkCatalog(
        val hero: List<Item>,
        val totalUnique: Int,
        val rails: List<FamilyRail>,
        val franchises: List<HallmarkFranchise>,
        val christmasMode: Boolean,
        /** "valentine", "fall" or "". */
        val season: String,
    )
    data class SportsCatalog(val hero: List<Item>, val totalUnique: Int, val rails: List<FamilyRail>)
    data class FoodTravelRail(val id: String, val title: String, val badge: String?, val items: List<Item>, val count: Int, val subtitle: String? = null)
    data class FoodTravelCatalog(val hero: List<Item>, val totalUnique: Int, val rails: List<FoodTravelRail>)
    data class RealityRail(val id: String, val title: String, val badge: String?, val items: List<Item>, val count: Int, val subtitle: String? = null)
    data class RealityCatalog(val hero: List<Item>, val totalUnique: Int, val rails: List<RealityRail>)
    data class TrueCrimeRail(val id: String, val title: String, val badge: String?, val items: List<Item>, val count: Int, val subtitle: String? = null)
    data class TrueCrimeCatalog(val hero: List<Item>, val totalUnique: Int, val rails: List<TrueCrimeRail>)

    private val http: OkHttpClient by lazy {
        OkHttpClient.Builder().hushResilient()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    suspend fun catalogRows(): List<Row> = array("/api/cloud/rows").map {
        Row(it.getString("key"), it.optString("title"), it.optString("mediaType"), items(it), it.optBoolean("addon"))
    }

    /** Page [page] (from 1) of a plain row. */
    suspend fun categoryPage(mediaType: String, key: String, page: Int): List<Item> =
        array("/api/cloud/category", "mediaType" to mediaType, "key" to key, "page" to "$page").map(::item)

    suspend fun addonRowPage(addonKey: String, skip: Int): AddonPage = page("/api/cloud/addon", "key" to addonKey, "skip" to "$skip")

    /** The subtitles the hub has for the movie or episode of [query]; none is an empty list. */
    suspend fun subtitles(query: SubtitleSearchContext.Query): List<Subtitle> = array(
        "/api/subtitles", "title" to query.title, "kind" to query.kind,
        "season" to query.season?.toString(), "episode" to query.episode?.toString(),
    ).map { Subtitle(it.getString("lang"), it.optString("name"), it.getString("url")) }

    /** Titles whose title contains [query]; [mediaType] "movie" or "tv" narrows, null searches both. */
    suspend fun search(query: String, mediaType: String?): List<Item> =
        array("/api/cloud/search", "q" to query, "mediaType" to mediaType).map(::item)

    /** Titles that answer a free-text wish ("slow-burn heist movies"). */
    suspend fun aiSearch(query: String): List<Item> = array("/api/cloud/ai", "q" to query).map(::item)

    /** Collections of one list ("popular", ...). */
    suspend fun collections(list: String): List<CloudCollection> = array("/api/cloud/collections", "list" to list).map {
        CloudCollection(it.getInt("id"), it.optString("name"), it.str("poster"), it.str("background"), it.optDouble("rating", 0.0), it.optString("releaseInfo"))
    }

    /** Titles like this one, to show under its detail. */
    suspend fun recommendations(mediaType: String, tmdbId: Int): List<Item> =
        array("/api/cloud/recommendations", "mediaType" to mediaType, "tmdbId" to "$tmdbId").map(::item)

    suspend fun detail(mediaType: String, tmdbId: Int): Detail? = obj("/api/cloud/detail", "mediaType" to mediaType, "tmdbId" to "$tmdbId")?.let { o ->
        Detail(
            item(o.getJSONObject("item")),
            o.optJSONArray("seasons").objects().map { s ->
                Season(s.getInt("number"), s.optJSONArray("episodes").objects().map {
                    Episode(it.getInt("number"), it.optString("title"))
                })
            },
            o.optJSONArray("cast").objects().map { CastMember(it.getInt("id"), it.optString("name")) },
        )
    }

    suspend fun family(): FamilyCatalog? = hub("family")?.let { FamilyCatalog(items(it, "hero"), it.optInt("totalUnique"), rails(it)) }
    suspend fun familyRailPage(railId: String, skip: Int): AddonPage = railPage("family", railId, skip)
    suspend fun familySearch(query: String): List<Item> = hubSearch("family", query)

    suspend fun hallmark(): HallmarkCatalog? = hub("hallmark")?.let { o ->
        HallmarkCatalog(items(o, "hero"), o.optInt("totalUnique"), rails(o), o.optJSONArray("franchises").objects().map {
            HallmarkFranchise(it.optString("name"), it.optInt("count"), it.optBoolean("mystery"), it.str("poster"))
        }, o.optBoolean("christmasMode"), o.optString("season"))
    }
    suspend fun hallmarkRailPage(railId: String, skip: Int): AddonPage = railPage("hallmark", railId, skip)
    suspend fun hallmarkSearch(query: String): List<Item> = hubSearch("hallmark", query)

    suspend fun sports(): SportsCatalog? = hub("sports")?.let { SportsCatalog(items(it, "hero"), it.optInt("totalUnique"), rails(it)) }
    suspend fun sportsRailPage(railId: String, skip: Int): AddonPage = railPage("sports", railId, skip)
    suspend fun sportsSearch(query: String): List<Item> = hubSearch("sports", query)

    suspend fun foodTravel(): FoodTravelCatalog? = hub("foodtravel")?.let { o ->
        FoodTravelCatalog(items(o, "hero"), o.optInt("totalUnique"), rails(o).map { FoodTravelRail(it.id, it.title, it.badge, it.items, it.count, it.subtitle) })
    }
    suspend fun foodTravelRailPage(railId: String, skip: Int): AddonPage = railPage("foodtravel", railId, skip)
    suspend fun foodTravelSearch(query: String): List<Item> = hubSearch("foodtravel", query)

    suspend fun reality(): RealityCatalog? = hub("reality")?.let { o ->
        RealityCatalog(items(o, "hero"), o.optInt("totalUnique"), rails(o).map { RealityRail(it.id, it.title, it.badge, it.items, it.count, it.subtitle) })
    }
    suspend fun realityRailPage(railId: String, skip: Int): AddonPage = railPage("reality", railId, skip)
    suspend fun realitySearch(query: String): List<Item> = hubSearch("reality", query)

    suspend fun trueCrime(): TrueCrimeCatalog? = hub("truecrime")?.let { o ->
        TrueCrimeCatalog(items(o, "hero"), o.optInt("totalUnique"), rails(o).map { TrueCrimeRail(it.id, it.title, it.badge, it.items, it.count, it.subtitle) })
    }
    suspend fun trueCrimeRailPage(railId: String, skip: Int): AddonPage = railPage("truecrime", railId, skip)
    suspend fun trueCrimeSearch(query: String): List<Item> = hubSearch("truecrime", query)

    /**
     * Resolves a title to a stream: a movie or show by TMDB id (with season and episode for a
     * show), or a sports event by [eventId]. Fails with the hub's message when nothing plays.
     */
    fun resolve(
        mediaType: String,
        tmdbId: Int,
        season: Int?,
        episode: Int?,
        quality: String?,
        eventId: String?,
    ): Result<PlayResult> = runCatching {
        val body = call("/api/cloud/resolve", "type" to mediaType, "tmdb_id" to "$tmdbId", "season" to season?.toString(),
            "episode" to episode?.toString(), "quality" to quality, "event_id" to eventId)
        val o = JSONObject(body.second.ifBlank { "{}" })
        if (body.first !in 200..299) error(o.optString("error").ifBlank { "No stream found (HTTP ${body.first})" })
        PlayResult(o.getString("url"), o.optString("title"), o.optString("quality", "hd"))
    }

    private suspend fun hub(name: String): JSONObject? = obj("/api/cloud/hub/$name")
    private suspend fun railPage(hub: String, railId: String, skip: Int) = page("/api/cloud/hub/$hub/rail", "id" to railId, "skip" to "$skip")
    private suspend fun hubSearch(hub: String, query: String) = array("/api/cloud/hub/$hub/search", "q" to query).map(::item)

    private fun rails(o: JSONObject): List<FamilyRail> = o.optJSONArray("rails").objects().map {
        FamilyRail(it.getString("id"), it.optString("title"), it.str("badge"), items(it), it.optInt("count"), it.str("subtitle"))
    }

    private fun items(o: JSONObject, key: String = "items"): List<Item> = o.optJSONArray(key).objects().map(::item)

    private fun item(o: JSONObject) = Item(
        mediaType = o.optString("mediaType", "movie"),
        tmdbId = o.optInt("tmdbId"),
        title = o.optString("title"),
        poster = o.str("poster"),
        backdrop = o.str("backdrop"),
        year = o.optString("year"),
        rating = o.optDouble("rating", 0.0),
        description = o.optString("description"),
        cast = o.optJSONArray("cast")?.let { a -> (0 until a.length()).map { a.getString(it) } }.orEmpty(),
        contentType = o.optString("contentType"),
        eventId = o.str("eventId"),
        streamUrl = o.str("streamUrl"),
    )

    private suspend fun page(path: String, vararg params: Pair<String, String?>): AddonPage =
        obj(path, *params)?.let { AddonPage(items(it), it.optInt("nextSkip")) } ?: AddonPage(emptyList(), 0)

    private suspend fun array(path: String, vararg params: Pair<String, String?>): List<JSONObject> =
        withContext(Dispatchers.IO) { JSONArray(ok(call(path, *params))).objects() }

    /** Null when the hub answers 404. */
    internal suspend fun obj(path: String, vararg params: Pair<String, String?>): JSONObject? = withContext(Dispatchers.IO) {
        val r = call(path, *params)
        if (r.first == 404) null else JSONObject(ok(r))
    }

    private fun ok(r: Pair<Int, String>): String = r.second.also { check(r.first in 200..299) { "Hub HTTP ${r.first}" } }

    private fun call(path: String, vararg params: Pair<String, String?>): Pair<Int, String> {
        val url = (Endpoints.hub + path).toHttpUrl().newBuilder().apply {
            params.forEach { (k, v) -> if (v != null) addQueryParameter(k, v) }
        }.build()
        return http.newCall(Request.Builder().url(url).build()).execute().use { it.code to it.body?.string().orEmpty() }
    }

}
