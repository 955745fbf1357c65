package com.dortatra.stubs

import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Stand-in for an Xtream panel, written from what the app's XtreamApi and EpgService call: the
 * player API (`/player_api.php`: account check, categories by kind, the streams of a category or
 * all of them, series info, short EPG) over the data of stubs/xtream/panel.json, filtered by the
 * request's parameters, and the stream URLs (`/live|movie|series/user/password/id.ext`), which
 * serve the short media file stubs/xtream/sample.ts (twenty silent minutes) under the stream's own file type. Wrong credentials get `auth: 0` and 401s.
 */
class XtreamPanelStub(private val data: JSONObject = JSONObject(File(StubServer.dir, "xtream/panel.json").readText())) : StubServer() {

    private val media: ByteArray by lazy { File(StubServer.dir, "xtream/sample.ts").readBytes() }

    override fun handle(method: String, path: String, query: Map<String, String>, body: String): Triple<Int, String, ByteArray> {
        if (path == "/player_api.php") return playerApi(query)
        val parts = path.trim('/').split('/')
        if (parts.size == 4 && parts[0] in setOf("live", "movie", "series")) {
            val user = user(parts[1], parts[2]) ?: return json(401, "{}")
            if (user.optString("status") != "Active") return json(403, "{}")
            val id = parts[3].substringBefore('.')
            if (!streamExists(parts[0], id, parts[3].substringAfter('.', ""))) return json(404, "{}")
            return Triple(200, "video/mp2t", media)
        }
        return json(404, "{}")
    }

    private fun user(name: String?, password: String?): JSONObject? = data.getJSONArray("users").objects()
        .firstOrNull { it.getString("username") == name && it.getString("password") == password }

    private fun playerApi(q: Map<String, String>): Triple<Int, String, ByteArray> {
        val user = user(q["username"], q["password"]) ?: return json(200, """{"user_info":{"auth":0}}""")
        val category = q["category_id"]
        fun list(key: String) = JSONArray(data.getJSONArray(key).objects().filter { category == null || it.optString("category_id") == category })
        return when (q["action"]) {
            null -> json(200, JSONObject().put("user_info", JSONObject(user.toString()).put("auth", 1).apply { remove("password") }).toString())
            "get_live_categories" -> json(200, data.getJSONObject("categories").getJSONArray("live").toString())
            "get_vod_categories" -> json(200, data.getJSONObject("categories").getJSONArray("movie").toString())
            "get_series_categories" -> json(200, data.getJSONObject("categories").getJSONArray("series").toString())
            "get_live_streams" -> json(200, list("live").toString())
            "get_vod_streams" -> json(200, list("movie").toString())
            "get_series" -> json(200, list("series").toString())
            "get_series_info" -> data.getJSONObject("series_info").optJSONObject(q["series_id"].orEmpty())
                ?.let { json(200, it.toString()) } ?: json(200, "[]")
            "get_short_epg" -> json(200, JSONObject().put("epg_listings",
                data.getJSONObject("epg").optJSONArray(q["stream_id"].orEmpty()) ?: JSONArray()).toString())
            else -> json(200, "[]")
        }
    }

    /** A stream is served under its own file type: a movie's or an episode's container, "ts" for a channel. */
    private fun streamExists(kind: String, id: String, ext: String): Boolean = when (kind) {
        "series" -> data.getJSONObject("series_info").let { info ->
            info.keys().asSequence().any { s ->
                info.getJSONObject(s).getJSONObject("episodes").let { eps ->
                    eps.keys().asSequence().any { season -> eps.getJSONArray(season).objects().any { it.optString("id") == id && it.optString("container_extension") == ext } }
                }
            }
        }
        "movie" -> data.getJSONArray(kind).objects().any { it.optString("stream_id") == id && it.optString("container_extension") == ext }
        else -> ext == "ts" && data.getJSONArray(kind).objects().any { it.optString("stream_id") == id }
    }
}
