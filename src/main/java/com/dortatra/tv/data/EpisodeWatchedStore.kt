package com.dortatra.tv.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Persistent "seen / not-seen" + the series Continue Watching helpers.
 *
 * The marked set is what survives across pages and restarts; it's the union
 * of explicitly-marked episodes and episodes resume-tracked to near the end.
 *
 * Watched state is PROFILE-SCOPED: each profile has its own
 * "what have I watched" set. The key becomes `p:<profileId>:<episodeId>`
 * for the active profile; with no profile yet, it stays the bare episode id.
 */
object EpisodeWatchedStore {

    private const val PREFS = "dortatra_episode_watched"
    /** A resume entry at/above this ratio counts as watched. */
    private const val FINISH_THRESHOLD = 0.95f

    private fun prefs(ctx: Context) =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * The key depends on the profile active at call time, so marks made with no profile are not
     * found once a profile is active.
     */
    private fun key(episodeId: Int): String =
        if (ActiveProfile.isActive())
            "p:" + ActiveProfile.profileIdOrAccount() + ":" + episodeId
        else episodeId.toString()

    /** Per-episode join: watched flag + progress fraction + minutes left. */
    data class EpisodeWatchState(
        val watched: Boolean,
        val ratio: Float,
        val minutesLeft: Int,
        val leftOffHere: Boolean
    )

    fun markWatched(ctx: Context, episodeId: Int) {
        // Non-positive ids are never stored, and isWatched always returns false for them.
        if (episodeId <= 0) return
        val k = key(episodeId)
        val p = prefs(ctx)
        // Only the first mark's timestamp is kept; re-marking never overwrites it.
        if (!p.contains(k)) {
            p.edit().putLong(k, System.currentTimeMillis()).apply()
        }
    }

    fun isWatched(ctx: Context, episodeId: Int): Boolean =
        episodeId > 0 && prefs(ctx).contains(key(episodeId))

    /**
     * Episode states for a season→episodes map. Episodes whose resume ratio
     * reached the threshold are marked watched so the finish persists. The
     * latest in-progress episode is flagged `leftOffHere`.
     */
    fun watchStates(
        ctx: Context,
        episodesBySeason: Map<String, List<XtreamEpisode>>
    ): Map<Int, EpisodeWatchState> {
        val out = HashMap<Int, EpisodeWatchState>()
        var leftOffId = -1
        var leftOffAt = 0L
        for ((_, eps) in episodesBySeason) {
            for (ep in eps) {
                val id = ep.id.toIntOrNull() ?: continue
                val entry = WatchProgressStore.get(ctx, id, "series")
                val finished = entry != null && entry.ratio >= FINISH_THRESHOLD
                // A failed write must not abort the whole listing; `finished` still counts as
                // watched for this call.
                if (finished) runCatching { markWatched(ctx, id) }
                val watched = finished || isWatched(ctx, id)
                val inProgress = entry != null && entry.isInProgress
                // inProgress implies entry is non-null. Strict > keeps the first episode seen on a
                // tie, and a lastWatchedAt of 0 never wins.
                if (inProgress && entry.lastWatchedAt > leftOffAt) {
                    leftOffAt = entry.lastWatchedAt
                    leftOffId = id
                }
                if (watched || inProgress) {
                    // A watched episode reports ratio 0 and 0 minutes left even if a resume entry
                    // exists. Example: duration 2,700,000 ms, position 900,000 ms gives 1,800,000
                    // / 60,000 = 30 minutes; integer division floors, so 89 s left gives 1.
                    val ratio = if (inProgress && !watched) entry.ratio else 0f
                    val minutesLeft = if (inProgress && !watched)
                        (((entry.durationMs - entry.positionMs)
                            .coerceAtLeast(0L)) / 60_000L).toInt()
                    else 0
                    out[id] = EpisodeWatchState(
                        watched, ratio, minutesLeft, leftOffHere = false
                    )
                }
            }
        }
        if (leftOffId >= 0) {
            out[leftOffId]?.let {
                out[leftOffId] = it.copy(leftOffHere = true)
            }
        }
        return out
    }

    /**
     * The season number the user most recently left off in — the season
     * whose episode holds the most-recently-watched resume entry. Null
     * when nothing for this series is resume-tracked. Non-numeric season
     * keys are skipped.
     */
    fun leftOffSeason(
        ctx: Context,
        episodesBySeason: Map<String, List<XtreamEpisode>>
    ): Int? {
        var bestSeason: Int? = null
        var bestAt = 0L
        for ((seasonKey, eps) in episodesBySeason) {
            val season = seasonKey.toIntOrNull() ?: continue
            for (ep in eps) {
                val id = ep.id.toIntOrNull() ?: continue
                val entry = WatchProgressStore.get(ctx, id, "series")
                // Ties keep the season iterated first.
                if (entry != null && entry.isInProgress &&
                    entry.lastWatchedAt > bestAt) {
                    bestAt = entry.lastWatchedAt
                    bestSeason = season
                }
            }
        }
        return bestSeason
    }
}
