package com.dortatra.tv.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Local store of watch progress for the account's own streams (movies, series episodes).
 * Keys are "kind:streamId".
 */
object WatchProgressStore {

    private const val PREFS = "dortatra_watch_progress"
    private const val MIN_PROGRESS_MS = 5_000L
    private const val FINISH_THRESHOLD = 0.95f

    data class Entry(
        val streamId: Int,
        val kind: String,
        val title: String,
        val poster: String?,
        val positionMs: Long,
        val durationMs: Long,
        val lastWatchedAt: Long,
    ) {
        /** A zero duration gives 0 rather than dividing by zero. */
        val ratio: Float get() = if (durationMs > 0) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
        /** At least 5 s watched and not yet at 95%. */
        val isInProgress: Boolean get() = positionMs >= MIN_PROGRESS_MS && ratio < FINISH_THRESHOLD
    }

    /** A missing [kind] is kept as a movie's, a missing [title] as an empty one. */
    fun save(ctx: Context, streamId: Int, kind: String?, title: String?, poster: String?, positionMs: Long, durationMs: Long) {
        if (durationMs <= 0 || positionMs < 0) return
        val kind = kind ?: "movie"
        val e = Entry(streamId, kind, title.orEmpty(), poster, positionMs.coerceAtMost(durationMs), durationMs, System.currentTimeMillis())
        // Write failures are swallowed.
        runCatching { ctx.prefs().edit().putString(key(streamId, kind), encode(e)).apply() }
    }

    fun get(ctx: Context, streamId: Int, kind: String): Entry? =
        ctx.prefs().getString(key(streamId, kind), null)?.let { decode(it) }

    /** The titles in progress (Continue Watching), most recently watched first. */
    fun recent(ctx: Context): List<Entry> =
        ctx.prefs().all.values.mapNotNull { (it as? String)?.let(::decode) }.filter { it.isInProgress }.sortedByDescending { it.lastWatchedAt }

    fun remove(ctx: Context, streamId: Int, kind: String) {
        runCatching { ctx.prefs().edit().remove(key(streamId, kind)).apply() }
    }

    /** 0 when nothing is stored. */
    fun getRatio(ctx: Context, streamId: Int, kind: String): Float = get(ctx, streamId, kind)?.ratio ?: 0f

    private fun key(streamId: Int, kind: String) = "$kind:$streamId"

    private fun Context.prefs(): SharedPreferences = getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    // Fields joined by the unit separator; the title has it replaced by a space.
    private fun encode(e: Entry): String = listOf(
        e.streamId.toString(), e.kind, e.title.replace('\u001F', ' '), e.poster.orEmpty(),
        e.positionMs.toString(), e.durationMs.toString(), e.lastWatchedAt.toString(),
    ).joinToString("\u001F")

    private fun decode(s: String): Entry? {
        val p = s.split('\u001F')
        if (p.size < 7) return null
        return Entry(
            streamId = p[0].toIntOrNull() ?: return null,
            kind = p[1],
            title = p[2],
            poster = p[3].takeIf { it.isNotBlank() },
            positionMs = p[4].toLongOrNull() ?: 0L,
            durationMs = p[5].toLongOrNull() ?: 0L,
            lastWatchedAt = p[6].toLongOrNull() ?: 0L,
        )
    }
}
