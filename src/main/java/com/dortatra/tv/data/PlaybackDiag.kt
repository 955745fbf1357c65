package com.dortatra.tv.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Playback diagnostics: while switched on (a setting), each player records its attempt as a
 * session with timed steps; the last 10 are kept in memory for the playback log.
 */
object PlaybackDiag {
    private const val PREFS = "dortatra_playback_diag"
    private const val MAX_SESSIONS = 10

    data class Step(val ts: Long, val level: String, val name: String, val detail: String)

    /** One play attempt: what was played, its steps and, once over, how it ended. */
    class Session(
        val id: Int, val mediaType: String, val tmdbId: Int, val season: Int?, val episode: Int?, val quality: String?,
        private val startedAt: Long = System.currentTimeMillis(),
    ) {
        val steps: MutableList<Step> = CopyOnWriteArrayList()
        @Volatile var outcome: String? = null
        @Volatile var outcomeDetail: String? = null
        @Volatile var resolveMs: Long? = null
        @Volatile var httpStatus: Int? = null

        fun elapsedMs(): Long = System.currentTimeMillis() - startedAt
    }

    /** A player's hold on its session (none while diagnostics are off); the first [close] ends it. */
    class PlayerDiagHandle(private val session: Session?) {
        fun step(level: String, name: String, detail: String) {
            session?.steps?.add(Step(System.currentTimeMillis(), level, name, detail))
        }

        fun close(outcome: String, reason: String) {
            val s = session ?: return
            if (s.outcome != null) return
            step(if (outcome == "error") "error" else "info", outcome, reason)
            s.outcomeDetail = reason
            s.resolveMs = s.elapsedMs()
            s.outcome = outcome
        }
    }

    private val sessions = CopyOnWriteArrayList<Session>()
    @Volatile private var nextId = 1

    fun isEnabled(ctx: Context): Boolean = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("enabled", false)

    fun setEnabled(ctx: Context, enabled: Boolean) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply()
    }

    /** Starts a session for [url] when diagnostics are on; its first step names the stream. */
    fun open(ctx: Context, mediaType: String, tmdbId: Int, season: Int?, episode: Int?, quality: String?, url: String): PlayerDiagHandle {
        if (!isEnabled(ctx)) return PlayerDiagHandle(null)
        val s = Session(nextId++, mediaType, tmdbId, season, episode, quality)
        sessions.add(0, s)
        while (sessions.size > MAX_SESSIONS) sessions.removeAt(sessions.size - 1)
        return PlayerDiagHandle(s).also { it.step("info", "open", url.substringBefore('?')) }
    }

    /** The kept sessions, newest first. */
    fun sessions(): List<Session> = sessions.toList()

    fun clear() = sessions.clear()

    fun formatTs(ts: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(ts))

    fun sessionToJson(s: Session): JSONObject = JSONObject()
        .put("id", s.id).put("mediaType", s.mediaType).put("tmdbId", s.tmdbId).put("season", s.season).put("episode", s.episode)
        .put("quality", s.quality).put("httpStatus", s.httpStatus).put("outcome", s.outcome).put("outcomeDetail", s.outcomeDetail)
        .put("resolveMs", s.resolveMs ?: s.elapsedMs())
        .put("steps", JSONArray(s.steps.map { JSONObject().put("ts", formatTs(it.ts)).put("level", it.level).put("name", it.name).put("detail", it.detail) }))
}
