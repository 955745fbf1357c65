package com.dortatra.tv.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** Recently watched live channels. */
object RecentChannelStore {
    private const val PREFS = "dortatra_recent_channels"
    private const val MAX = 12

    /** What a history tile shows of a channel. */
    data class Meta(val name: String, val poster: String?)

    /** Puts the channel [streamId] first, dropping its earlier place and the oldest past [MAX]. */
    fun add(ctx: Context, streamId: Int, meta: Meta) {
        val kept = listOf(streamId to meta) + recent(ctx).filter { it.first != streamId }
        val a = JSONArray()
        kept.take(MAX).forEach { (id, m) -> a.put(JSONObject().put("id", id).put("name", m.name).put("poster", m.poster.orEmpty())) }
        prefs(ctx).edit().putString("list", a.toString()).apply()
    }

    /** The channels played, newest first, each with its stream id. */
    fun recent(ctx: Context): List<Pair<Int, Meta>> = runCatching {
        val a = JSONArray(prefs(ctx).getString("list", "[]"))
        (0 until a.length()).map { i -> a.getJSONObject(i).let { it.getInt("id") to Meta(it.optString("name"), it.optString("poster").takeIf(String::isNotBlank)) } }
    }.getOrDefault(emptyList())

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
