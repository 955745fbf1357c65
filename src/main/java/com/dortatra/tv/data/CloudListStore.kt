package com.dortatra.tv.data

import android.content.Context
import org.json.JSONObject

/** The cloud "My List": titles the user saved, one JSON entry per "mediaType:tmdbId" key. */
object CloudListStore {

    private const val PREFS = "dortatra_cloud_list"

    data class Entry(
        /** "movie" or "tv". */
        val mediaType: String,
        val tmdbId: Int,
        val title: String,
        val poster: String?,
        val year: Int?,
        val addedAt: Long,
    )

    /** Newest first. */
    fun all(ctx: Context): List<Entry> = prefs(ctx).all.values
        .mapNotNull { v -> (v as? String)?.let { decode(it) } }
        .sortedByDescending { it.addedAt }

    fun remove(ctx: Context, mediaType: String, tmdbId: Int) {
        prefs(ctx).edit().remove("$mediaType:$tmdbId").apply()
    }

    private fun decode(s: String): Entry? = runCatching {
        val o = JSONObject(s)
        Entry(o.getString("mediaType"), o.getInt("tmdbId"), o.optString("title"),
            o.optString("poster").takeIf { it.isNotBlank() },
            o.optInt("year").takeIf { it > 0 }, o.optLong("addedAt"))
    }.getOrNull()

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
