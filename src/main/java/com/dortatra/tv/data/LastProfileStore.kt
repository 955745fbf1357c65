package com.dortatra.tv.data

import android.content.Context

/** The id of the account picked last, so the next start opens it again. */
object LastProfileStore {

    private const val PREFS = "dortatra_last_profile"
    private const val KEY_ID = "playlist_id"

    fun load(ctx: Context): String? = prefs(ctx).getString(KEY_ID, null)

    fun save(ctx: Context, playlistId: String) {
        prefs(ctx).edit().putString(KEY_ID, playlistId).apply()
    }

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
