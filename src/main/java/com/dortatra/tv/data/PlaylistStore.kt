package com.dortatra.tv.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * The Xtream accounts on this device, in the order they were added. Stored as one JSON array in a
 * private preferences file.
 */
object PlaylistStore {

    private const val PREFS = "dortatra_playlists"
    private const val KEY_ALL = "playlists"

    fun getAll(ctx: Context): List<Playlist> {
        val raw = prefs(ctx).getString(KEY_ALL, null) ?: return emptyList()
        // An unreadable file reads as no accounts rather than crashing the start.
        val arr = runCatching { JSONArray(raw) }.getOrNull() ?: return emptyList()
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            Playlist(
                id = o.optString("id"),
                name = o.optString("name"),
                host = o.optString("host"),
                username = o.optString("username"),
                password = o.optString("password"),
            )
        }
    }

    fun find(ctx: Context, id: String?): Playlist? = id?.let { getAll(ctx).firstOrNull { p -> p.id == it } }

    /**
     * Adds an account and returns it. The host loses trailing slashes and gets "http://" when it
     * names no scheme; the name defaults to the username.
     */
    fun add(ctx: Context, name: String, host: String, username: String, password: String): Playlist {
        val h = host.trim().trimEnd('/').let { if ("://" in it) it else "http://$it" }
        val p = Playlist(UUID.randomUUID().toString(), name.trim().ifBlank { username.trim() }, h, username.trim(), password)
        save(ctx, getAll(ctx) + p)
        return p
    }

    fun remove(ctx: Context, id: String) {
        save(ctx, getAll(ctx).filterNot { it.id == id })
    }

    private fun save(ctx: Context, all: List<Playlist>) {
        val arr = JSONArray()
        all.forEach { p ->
            arr.put(
                JSONObject()
                    .put("id", p.id)
                    .put("name", p.name)
                    .put("host", p.host)
                    .put("username", p.username)
                    .put("password", p.password)
            )
        }
        prefs(ctx).edit().putString(KEY_ALL, arr.toString()).apply()
    }

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
