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
        val backdrop: String?,
        /** Release year, "" when unknown. */
        val year: String,
        val addedAt: Long,
    ) {
        fun asItem(): CloudApi.Item = CloudApi.Item(mediaType, tmdbId, title, poster, backdrop, year)
    }

    /** Newest first. */
    fun all(ctx: Context): List<Entry> = prefs(ctx).all.values
        .mapNotNull { v -> (v as? String)?.let { decode(it) } }
        .sortedByDescending { it.addedAt }

    /** Adds the title when absent, removes it when present; returns whether it is now in the list. */
    fun toggle(ctx: Context, item: CloudApi.Item): Boolean {
        val key = "${item.mediaType}:${item.tmdbId}"
        val p = prefs(ctx)
        if (p.contains(key)) {
            p.edit().remove(key).apply()
            return false
        }
        val o = JSONObject().put("mediaType", item.mediaType).put("tmdbId", item.tmdbId).put("title", item.title)
            .put("poster", item.poster.orEmpty()).put("backdrop", item.backdrop.orEmpty()).put("year", item.year).put("addedAt", System.currentTimeMillis())
        p.edit().putString(key, o.toString()).apply()
        return true
    }

    fun remove(ctx: Context, mediaType: String, tmdbId: Int) {
        prefs(ctx).edit().remove("$mediaType:$tmdbId").apply()
    }

    private fun decode(s: String): Entry? = runCatching {
        val o = JSONObject(s)
        Entry(o.getString("mediaType"), o.getInt("tmdbId"), o.optString("title"),
            o.optString("poster").takeIf { it.isNotBlank() }, o.optString("backdrop").takeIf { it.isNotBlank() },
            o.optString("year"), o.optLong("addedAt"))
    }.getOrNull()

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
