/*
 * Keeps per-title playback progress in a private SharedPreferences file, with one encoded string
 * per key. save checks the position and duration, parses the key into media type, id and
 * season/episode, stamps the current time and writes an Entry encoded as fields joined by the unit
 * separator. get, resumeMs, recent and atFrontier decode stored strings back into Entry objects,
 * and recent first prunes entries older than thirty days. Keys the user removed are kept in a
 * second preferences file through addHidden and checked with isHidden.
 */
package com.dortatra.tv.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Local store of watch progress.
 * Keys are "movie:id" or "tv:id:S:E".
 */
object CloudProgressStore {

    private const val PREFS = "dortatra_cloud_progress"
    private const val MIN_PROGRESS_MS = 5_000L
    /**
     * Thirty days in milliseconds (2,592,000,000), which is above the Int range, so the leading
     * 30L keeps the arithmetic in Long.
     */
    private const val PRUNE_AGE_MS = 30L * 24 * 60 * 60 * 1000

    data class Entry(
        val key: String,
        val mediaType: String,
        val tmdbId: Int,
        val season: Int?,
        val episode: Int?,
        val title: String,
        val poster: String?,
        val positionMs: Long,
        val durationMs: Long,
        val updatedAt: Long,
    ) {
        /**
         * Clamped to 0..1, and a zero duration gives 0; for example, 30 minutes into a 60-minute
         * title gives 0.5.
         */
        val ratio: Float get() = if (durationMs > 0) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
        /**
         * Integer division truncates, so 90 seconds left reports 1 minute.
         */
        val minutesLeft: Int get() = ((durationMs - positionMs).coerceAtLeast(0) / 60_000).toInt()
        /**
         * Needs at least five seconds watched and a ratio up to the finish threshold; 96 minutes
         * into a 100-minute film gives 0.96, so the entry counts as finished and not in progress.
         */
        val isInProgress: Boolean get() = positionMs >= MIN_PROGRESS_MS && ratio in 0.0001f..FINISH_THRESHOLD
        val isFinished: Boolean get() = durationMs > 0 && ratio >= FINISH_THRESHOLD
    }

    private const val FINISH_THRESHOLD = 0.95f
    private const val MIN_VALID_DURATION_MS = 60_000L

    /**
     * A missing season or episode defaults to 1, and any media type other than "tv" gives a movie
     * key, so keyFor("tv", 42, null, 3) returns "tv:42:1:3".
     */
    fun keyFor(mediaType: String, tmdbId: Int, season: Int?, episode: Int?): String = when (mediaType) {
        "tv" -> "tv:$tmdbId:${season ?: 1}:${episode ?: 1}"
        else -> "movie:$tmdbId"
    }

    /**
     * Returns null unless the id, season and episode all parse as integers; parts after the fourth
     * are ignored.
     */
    fun parseTvKey(key: String): Triple<Int, Int, Int>? {
        val parts = key.split(':')
        if (parts.size < 4 || parts[0] != "tv") return null
        val tid = parts[1].toIntOrNull() ?: return null
        val s = parts[2].toIntOrNull() ?: return null
        val e = parts[3].toIntOrNull() ?: return null
        return Triple(tid, s, e)
    }

    fun save(ctx: Context, key: String, title: String, poster: String?, positionMs: Long, durationMs: Long) {
        // Rejects durations under one minute, negative positions and positions past the end.
        if (durationMs < MIN_VALID_DURATION_MS || positionMs < 0 || positionMs > durationMs) return
        if (title.isBlank()) return
        // A key that parseKey cannot read is dropped without writing anything.
        val (mediaType, tmdbId, season, episode) = parseKey(key) ?: return
        val entry = Entry(key, mediaType, tmdbId, season, episode, title, poster, positionMs, durationMs, System.currentTimeMillis())
        // apply writes asynchronously, and runCatching swallows any failure.
        runCatching { ctx.prefs().edit().putString(key, encode(entry)).apply() }
    }

    /**
     * Gives 0 when there is no entry or the entry is not in progress, so finished titles and ones
     * barely started play from the beginning.
     */
    fun resumeMs(ctx: Context, key: String): Long = get(ctx, key)?.takeIf {
        it.isInProgress
    }?.positionMs ?: 0L

    fun get(ctx: Context, key: String): Entry? = ctx.prefs().getString(key, null)?.let { decode(it) }

    /** In-progress items only, newest watched first. */
    fun recent(ctx: Context, limit: Int = 20): List<Entry> {
        pruneOld(ctx)
        // Scans every value in the file, skipping values that are not strings or do not decode.
        return ctx.prefs().all.values
            .mapNotNull { v -> (v as? String)?.let { decode(it) } }
            .filter { it.isInProgress }
            .sortedByDescending { it.updatedAt }
            .take(limit)
    }

    fun clear(ctx: Context, key: String) {
        runCatching { ctx.prefs().edit().remove(key).apply() }
    }

    /**
     * The key of the show's furthest-watched episode: the most recently updated entry with the
     * same media type and id as [entry]. Null for movies and when nothing is stored.
     */
    fun atFrontier(ctx: Context, entry: Entry): String? {
        if (entry.mediaType != "tv") return null
        return ctx.prefs().all.values
            .mapNotNull { v -> (v as? String)?.let { decode(it) } }
            .filter { it.mediaType == "tv" && it.tmdbId == entry.tmdbId }
            .maxByOrNull { it.updatedAt }?.key
    }

    /** Remembers a key the user removed from Continue Watching, so a sync does not bring it back. */
    fun addHidden(ctx: Context, key: String) {
        val hidden = ctx.getSharedPreferences(HIDDEN_PREFS, Context.MODE_PRIVATE)
        // The + builds a new set instead of changing the set returned by getStringSet, and adding
        // a key already present leaves it unchanged.
        val keys = hidden.getStringSet(KEY_HIDDEN, null).orEmpty() + key
        runCatching { hidden.edit().putStringSet(KEY_HIDDEN, keys).apply() }
    }

    fun isHidden(ctx: Context, key: String): Boolean =
        key in ctx.getSharedPreferences(HIDDEN_PREFS, Context.MODE_PRIVATE).getStringSet(KEY_HIDDEN, null).orEmpty()

    private const val HIDDEN_PREFS = "dortatra_cloud_progress_hidden"
    private const val KEY_HIDDEN = "hidden"

    private fun Context.prefs(): SharedPreferences = getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Unlike parseTvKey, a non-numeric season or episode becomes null here instead of rejecting
     * the key.
     */
    private fun parseKey(key: String): Quad<String, Int, Int?, Int?>? {
        val parts = key.split(':')
        return when {
            parts.size >= 4 && parts[0] == "tv" -> {
                val tid = parts[1].toIntOrNull() ?: return null
                Quad("tv", tid, parts[2].toIntOrNull(), parts[3].toIntOrNull())
            }
            parts.size >= 2 && parts[0] == "movie" -> {
                val mid = parts[1].toIntOrNull() ?: return null
                Quad("movie", mid, null, null)
            }
            else -> null
        }
    }

    private data class Quad<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)

    /**
     * Entries whose timestamp fell back to 0 in decode are always older than the cutoff. All
     * removals go through one editor that is applied only when something was removed.
     */
    private fun pruneOld(ctx: Context) {
        val cutoff = System.currentTimeMillis() - PRUNE_AGE_MS
        val prefs = ctx.prefs()
        val edit = prefs.edit()
        var changed = false
        for ((k, v) in prefs.all) {
            val e = (v as? String)?.let { decode(it) } ?: continue
            if (e.updatedAt < cutoff) {
                edit.remove(k)
                changed = true
            }
        }
        if (changed) runCatching { edit.apply() }
    }

    // Fields joined by the unit separator; the title has it replaced by a space.
    private fun encode(e: Entry): String = listOf(
        e.key,
        e.mediaType,
        e.tmdbId.toString(),
        (e.season ?: -1).toString(),
        (e.episode ?: -1).toString(),
        e.title.replace('\u001F', ' '),
        e.poster.orEmpty(),
        e.positionMs.toString(),
        e.durationMs.toString(),
        e.updatedAt.toString(),
    ).joinToString("\u001F")

    /**
     * Fewer than ten fields or a bad id gives null. Other numbers fall back to 0, and the -1
     * written for a missing season or episode turns back into null.
     */
    private fun decode(s: String): Entry? {
        val p = s.split('\u001F')
        if (p.size < 10) return null
        return Entry(
            key = p[0],
            mediaType = p[1],
            tmdbId = p[2].toIntOrNull() ?: return null,
            season = p[3].toIntOrNull()?.takeIf { it >= 0 },
            episode = p[4].toIntOrNull()?.takeIf { it >= 0 },
            title = p[5],
            poster = p[6].takeIf { it.isNotBlank() },
            positionMs = p[7].toLongOrNull() ?: 0L,
            durationMs = p[8].toLongOrNull() ?: 0L,
            updatedAt = p[9].toLongOrNull() ?: 0L,
        )
    }
}
