package com.dortatra.tv.data

import android.content.Context
import org.json.JSONArray

/** Cloud playback settings and the cloud search history. */
object CloudPrefs {

    private const val PREFS = "dortatra_cloud_prefs"
    private const val KEY_QUALITY = "default_quality"
    private const val KEY_HISTORY = "search_history"
    private const val MAX_HISTORY = 12

    /** The qualities a click cycles through, in order; "auto" lets the resolver choose. */
    val QUALITIES = listOf("auto", "2160p", "1080p", "720p")

    fun defaultQuality(ctx: Context): String =
        prefs(ctx).getString(KEY_QUALITY, null)?.takeIf { it in QUALITIES } ?: "auto"

    fun setDefaultQuality(ctx: Context, quality: String) {
        prefs(ctx).edit().putString(KEY_QUALITY, quality).apply()
    }

    /** The quality after [quality], wrapping round; an unknown value gives "auto". */
    fun next(quality: String): String = QUALITIES[(QUALITIES.indexOf(quality) + 1) % QUALITIES.size]

    fun label(quality: String): String = when (quality) {
        "auto" -> "Auto"
        "2160p" -> "4K"
        else -> quality
    }

    /** Newest first. */
    fun searchHistory(ctx: Context): List<String> {
        val arr = runCatching { JSONArray(prefs(ctx).getString(KEY_HISTORY, "[]")) }.getOrNull() ?: return emptyList()
        return (0 until arr.length()).map { arr.getString(it) }
    }

    /** Moves [term] to the front, once, ignoring case; keeps the newest 12. Blank terms are ignored. */
    fun addSearchTerm(ctx: Context, term: String) {
        val t = term.trim()
        if (t.isEmpty()) return
        val list = (listOf(t) + searchHistory(ctx).filterNot { it.equals(t, ignoreCase = true) }).take(MAX_HISTORY)
        prefs(ctx).edit().putString(KEY_HISTORY, JSONArray(list).toString()).apply()
    }

    fun clearSearchHistory(ctx: Context) {
        prefs(ctx).edit().remove(KEY_HISTORY).apply()
    }

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
