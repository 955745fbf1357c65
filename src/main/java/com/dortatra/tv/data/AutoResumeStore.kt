package com.dortatra.tv.data

import android.content.Context
import org.json.JSONObject

/** Whether the app jumps straight into the last live channel on launch; off by default. */
object AutoResumeStore {

    private const val PREFS = "dortatra_auto_resume"
    private const val KEY_ENABLED = "enabled"
    private const val KEY_CHANNEL = "last_channel_"

    fun isEnabled(ctx: Context): Boolean = prefs(ctx).getBoolean(KEY_ENABLED, false)

    fun setEnabled(ctx: Context, enabled: Boolean) {
        prefs(ctx).edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    /** Keeps the live channel [url] ([name]) as the one the account [playlistId] played last. */
    fun saveLastChannel(ctx: Context, playlistId: String, url: String, name: String) {
        prefs(ctx).edit().putString(KEY_CHANNEL + playlistId, JSONObject().put("url", url).put("name", name).toString()).apply()
    }

    /** The stream URL and name of the live channel the account [playlistId] played last; null before any. */
    fun lastChannel(ctx: Context, playlistId: String): Pair<String, String>? =
        prefs(ctx).getString(KEY_CHANNEL + playlistId, null)?.let { JSONObject(it) }?.let { it.getString("url") to it.getString("name") }

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
