package com.dortatra.tv.data

import android.content.Context

/** Favourites of each account: a set of "kind:id" per playlist id. */
object MyListStore {

    private const val PREFS = "dortatra_my_list"

    fun isInList(ctx: Context, playlistId: String, kind: String, id: Int): Boolean =
        "$kind:$id" in ids(ctx, playlistId)

    /** Adds the title when absent, removes it when present; returns whether it is now in the list. */
    fun toggle(ctx: Context, playlistId: String, kind: String, id: Int): Boolean {
        val item = "$kind:$id"
        val set = ids(ctx, playlistId).toMutableSet()
        val added = set.add(item)
        if (!added) set.remove(item)
        prefs(ctx).edit().putStringSet(playlistId, set).apply()
        return added
    }

    private fun ids(ctx: Context, playlistId: String): Set<String> =
        prefs(ctx).getStringSet(playlistId, null) ?: emptySet()

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
