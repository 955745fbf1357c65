package com.dortatra.stubs

import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Stand-in for TMDB's API and RPDB's artwork, written from what the app's TmdbService and
 * RpdbService call, over stubs/tmdb/data.json: text search of movies and shows (by title, and a
 * movie's year), movie, show (with external ids and cast) and season details, people and their
 * combined credits; unknown ids get 404. RPDB's `/{key}/imdb/backdrop-default/{imdbId}.jpg`
 * serves stubs/tmdb/backdrop.png for the shows of the data file.
 */
class TmdbStub(private val data: JSONObject = JSONObject(File(StubServer.dir, "tmdb/data.json").readText())) : StubServer() {

    override fun handle(method: String, path: String, query: Map<String, String>, body: String): Triple<Int, String, ByteArray> {
        val p = path.trim('/').split('/')
        if (p.size == 4 && p[1] == "imdb" && p[2] == "backdrop-default") {
            val known = objects("tv").any { it.optJSONObject("external_ids")?.optString("imdb_id") == p[3].removeSuffix(".jpg") }
            return if (known) Triple(200, "image/png", File(StubServer.dir, "tmdb/backdrop.png").readBytes()) else json(404, "{}")
        }
        val found: JSONObject? = when {
            p.size == 2 && p[0] == "search" -> return json(200, JSONObject().put("results", search(p[1], query)).toString())
            p.size == 2 && p[0] == "movie" -> byId("movies", p[1])
            p.size == 2 && p[0] == "tv" -> byId("tv", p[1])?.let { JSONObject(it.toString()).apply { remove("season_details") } }
            p.size == 4 && p[0] == "tv" && p[2] == "season" -> byId("tv", p[1])?.optJSONObject("season_details")?.optJSONObject(p[3])
            p.size == 2 && p[0] == "person" -> byId("people", p[1])?.let { JSONObject(it.toString()).apply { remove("combined_credits") } }
            p.size == 3 && p[0] == "person" && p[2] == "combined_credits" -> byId("people", p[1])?.optJSONObject("combined_credits")
            else -> null
        }
        return found?.let { json(200, it.toString()) } ?: json(404, """{"status_message":"The resource you requested could not be found."}""")
    }

    private fun objects(key: String): List<JSONObject> = data.getJSONArray(key).objects()

    private fun byId(key: String, id: String): JSONObject? = objects(key).firstOrNull { it.optString("id") == id }

    /** Titles containing the query, ignoring case; for movies, of the year asked for. Most popular first. */
    private fun search(kind: String, q: Map<String, String>): JSONArray {
        val text = q["query"].orEmpty().lowercase()
        val year = q["year"]
        val hits = objects(if (kind == "movie") "movies" else "tv").filter {
            val title = it.optString(if (kind == "movie") "title" else "name").lowercase()
            text.isNotBlank() && text in title && (year == null || it.optString("release_date").startsWith(year))
        }.sortedByDescending { it.optDouble("popularity") }
        return JSONArray(hits.map { JSONObject(it.toString()).apply { remove("season_details"); remove("credits"); remove("external_ids"); remove("seasons") } })
    }
}
