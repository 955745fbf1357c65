package com.dortatra.stubs

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the hub backend, written from what the app's CloudApi, CloudPlay, SportsApi,
 * ContentRequestApi, HushPlusApi and the start-up pollers call, over stubs/hub/catalog.json:
 * catalog rows, pages (by page number or skip cursor; a genre's, keyword's, provider's or
 * decade's from each item's "genres", "keywords", "providers" and year), text search and "AI" search (plain word
 * matching over titles, descriptions and genres), collections, title details and titles like
 * them (same kind, sharing the genre or a cast member), the themed hubs
 * with their rail pages and searches, stream resolving to the short media file it serves, the
 * sports feed, content requests (kept in memory), the latest app version, DVR events and synced
 * progress (none), the subtitles of the data file for a title (each an .srt it serves), the DVR recordings of the data file (a finished one plays the media file) and
 * the speed test's download of the size asked for. Hush Plus, a subscription service, always
 * answers unpaid.
 */
class HubStub(private val data: JSONObject = JSONObject(File(StubServer.dir, "hub/catalog.json").readText())) : StubServer() {

    private val requests = CopyOnWriteArrayList<JSONObject>()
    private val items: List<JSONObject> = data.getJSONArray("items").objects()
    private val subtitles: List<JSONObject> = data.optJSONArray("subtitles")?.objects().orEmpty()

    override fun handle(method: String, path: String, query: Map<String, String>, body: String): Triple<Int, String, ByteArray> {
        val p = path.removePrefix("/api/").trim('/').split('/')
        return when {
            path == "/api/hushplus/verify" -> json(200, """{"active":false,"source":"stub","reason":"no_subscription","cached_until":null}""")
            path == "/api/app/latest" -> json(200, JSONObject().put("version", data.getString("latest_version")).toString())
            path == "/api/dvr/events" || path == "/api/sync/progress" -> json(200, "[]")
            path == "/api/dvr/recordings" -> json(200, JSONObject().put("recordings", JSONArray(data.getJSONArray("recordings").objects().map { r ->
                JSONObject(r.toString()).apply { if (r.getString("status") == "finished") put("url", "$url/media/${r.getString("id")}.ts") }
            })).toString())
            path == "/api/speedtest" -> Triple(200, "application/octet-stream", ByteArray(query["bytes"]?.toIntOrNull() ?: 0))
            path == "/api/sports/home" -> json(200, data.getJSONObject("sports_home").toString())
            path == "/api/requests" && method == "POST" -> {
                val r = JSONObject(body).put("id", "r${requests.size + 1}").put("status", "pending")
                requests.add(0, r)
                json(200, r.toString())
            }
            path == "/api/requests" -> json(200, JSONArray(requests).toString())
            // The data file's subtitles for a title (its name, any year or case aside), kind and episode; each its .srt.
            path == "/api/subtitles" -> json(200, JSONArray(subtitles.withIndex().filter { (_, s) ->
                s.getString("kind") == query["kind"] && plain(s.getString("title")) == plain(query["title"].orEmpty()) &&
                    s.optInt("season").toString() == (query["season"] ?: "0") && s.optInt("episode").toString() == (query["episode"] ?: "0")
            }.map { (n, s) -> JSONObject().put("lang", s.getString("lang")).put("name", s.getString("name")).put("url", "$url/subtitles/$n.srt") }).toString())
            path.startsWith("/subtitles/") -> subtitles.getOrNull(path.removePrefix("/subtitles/").removeSuffix(".srt").toIntOrNull() ?: -1)
                ?.let { Triple(200, "application/x-subrip", it.getString("srt").toByteArray()) } ?: json(404, "{}")
            path.startsWith("/media/") -> Triple(200, "video/mp2t", File(StubServer.dir, "xtream/sample.ts").readBytes())
            p.firstOrNull() == "cloud" -> cloud(p.drop(1), query)
            else -> json(404, "{}")
        }
    }

    private fun cloud(p: List<String>, q: Map<String, String>): Triple<Int, String, ByteArray> = when (p.firstOrNull()) {
        "rows" -> json(200, JSONArray(data.getJSONArray("rows").objects().map { row ->
            JSONObject(row.toString()).put("items", JSONArray(ids(row.getJSONArray("items")).take(PAGE)))
        }).toString())
        "category" -> {
            // A collection's page is its titles ("collection_" and its id); a genre's, keyword's,
            // provider's or decade's the titles that carry it ("genre_80", "provider_8", "decade_1990").
            val row = row(q["key"]) ?: data.getJSONObject("collections").let { c -> c.keys().asSequence().flatMap { c.getJSONArray(it).objects() } }
                .firstOrNull { "collection_${it.getInt("id")}" == q["key"] }
            val page = q["page"]?.toIntOrNull() ?: 1
            json(200, JSONArray((row?.let { ids(it.getJSONArray("items")) } ?: items.filter { it.fits(q["key"].orEmpty()) })
                .filter { it.optString("mediaType") == q["mediaType"] }.drop((page - 1) * PAGE).take(PAGE)).toString())
        }
        "addon" -> row(q["key"])?.let { page(ids(it.getJSONArray("items")), q) } ?: json(404, "{}")
        "search" -> json(200, JSONArray(items.filter {
            it.optString("mediaType") in setOf("movie", "tv") && (q["mediaType"] == null || it.optString("mediaType") == q["mediaType"]) &&
                it.optString("title").contains(q["q"].orEmpty(), ignoreCase = true)
        }).toString())
        "ai" -> {
            val words = q["q"].orEmpty().lowercase().split(Regex("\\W+")).filter { it.length > 3 }
            json(200, JSONArray(items.filter { i ->
                val text = listOf("title", "description", "contentType").joinToString(" ") { i.optString(it) }.lowercase()
                words.any { it in text }
            }).toString())
        }
        "collections" -> json(200, data.getJSONObject("collections").optJSONArray(q["list"].orEmpty())?.toString() ?: "[]")
        "detail" -> item(q["mediaType"], q["tmdbId"])?.let { i ->
            val seasons = i.optJSONArray("seasons") ?: JSONArray()
            // A cast member's id is the person's id of the data file's "people", 0 (no page) when it has none.
            val cast = JSONArray(i.optJSONArray("cast").strings().map { name -> JSONObject().put("id", data.optJSONObject("people")?.optInt(name) ?: 0).put("name", name) })
            json(200, JSONObject().put("item", i).put("seasons", seasons).put("cast", cast).toString())
        } ?: json(404, "{}")
        // Titles of the same kind as the one asked about that share its genre or a cast member.
        "recommendations" -> item(q["mediaType"], q["tmdbId"])?.let { i ->
            val cast = i.optJSONArray("cast").strings().toSet()
            json(200, JSONArray(items.filter {
                it !== i && it.optString("mediaType") == i.optString("mediaType") &&
                    (it.optString("contentType") == i.optString("contentType") || it.optJSONArray("cast").strings().any { c -> c in cast })
            }).toString())
        } ?: json(404, "[]")
        "hub" -> hub(p.drop(1), q)
        "resolve" -> resolve(q)
        else -> json(404, "{}")
    }

    private fun hub(p: List<String>, q: Map<String, String>): Triple<Int, String, ByteArray> {
        val hub = data.getJSONObject("hubs").optJSONObject(p.firstOrNull().orEmpty()) ?: return json(404, "{}")
        val rails = hub.getJSONArray("rails").objects()
        return when (p.getOrNull(1)) {
            null -> json(200, JSONObject(hub.toString())
                .put("hero", JSONArray(ids(hub.getJSONArray("hero"))))
                .put("rails", JSONArray(rails.map { r ->
                    val all = ids(r.getJSONArray("items"))
                    JSONObject(r.toString()).put("items", JSONArray(all.take(PAGE))).put("count", all.size)
                })).toString())
            "rail" -> rails.firstOrNull { it.getString("id") == q["id"] }?.let { page(ids(it.getJSONArray("items")), q) } ?: json(404, "{}")
            "search" -> json(200, JSONArray(rails.flatMap { ids(it.getJSONArray("items")) }.distinctBy { it.toString() }
                .filter { it.optString("title").contains(q["q"].orEmpty(), ignoreCase = true) }).toString())
            else -> json(404, "{}")
        }
    }

    /** A movie or show by id (a show's season and episode must exist), or a sports event. */
    private fun resolve(q: Map<String, String>): Triple<Int, String, ByteArray> {
        val i = if (q["type"] == "sports") items.firstOrNull { it.optString("eventId") == q["event_id"] }
        else item(q["type"], q["tmdb_id"])
        val found = i != null && (q["type"] != "tv" || i.optJSONArray("seasons").objects().any { s ->
            s.getInt("number").toString() == q["season"] && s.getJSONArray("episodes").objects().any { it.getInt("number").toString() == q["episode"] }
        })
        if (!found) return json(404, """{"error":"No stream found for this title"}""")
        val name = listOfNotNull(q["type"], q["tmdb_id"], q["event_id"], q["season"], q["episode"]).joinToString("-")
        return json(200, JSONObject().put("url", "$url/media/$name.ts").put("title", i!!.getString("title"))
            .put("quality", i.optString("quality", q["quality"] ?: "1080p")).toString())
    }

    private fun page(all: List<JSONObject>, q: Map<String, String>): Triple<Int, String, ByteArray> {
        val skip = q["skip"]?.toIntOrNull() ?: 0
        val slice = all.drop(skip).take(PAGE)
        return json(200, JSONObject().put("items", JSONArray(slice)).put("nextSkip", skip + slice.size).toString())
    }

    private fun row(key: String?) = data.getJSONArray("rows").objects().firstOrNull { it.getString("key") == key }

    private fun item(type: String?, id: String?) = items.firstOrNull { it.optString("mediaType") == type && it.optString("tmdbId") == id }

    /** The items a list names: TMDB ids, or event ids for sports. */
    private fun ids(a: JSONArray): List<JSONObject> = (0 until a.length()).mapNotNull { n ->
        val id = a.get(n).toString()
        items.firstOrNull { it.optString("tmdbId") == id && it.optString("mediaType") != "sports" } ?: items.firstOrNull { it.optString("eventId") == id }
    }

    /** Whether the item carries the genre, keyword or provider id of [key], or its year lies in the decade of [key]. */
    private fun JSONObject.fits(key: String): Boolean {
        val (kind, id) = key.substringBefore('_') to key.substringAfter('_')
        return when (kind) {
            "genre", "keyword", "provider" -> optJSONArray(kind + "s").let { a -> a != null && (0 until a.length()).any { a.get(it).toString() == id } }
            "decade" -> id.toIntOrNull()?.let { d -> optString("year").toIntOrNull() in d..d + 9 } == true
            else -> false
        }
    }

    private fun plain(title: String) = title.replace(Regex("\\(\\d{4}\\)"), "").lowercase().filter { it.isLetterOrDigit() }

    private fun JSONArray?.strings(): List<String> = this?.let { a -> (0 until a.length()).map { a.getString(it) } }.orEmpty()

    private companion object {
        const val PAGE = 2
    }
}
