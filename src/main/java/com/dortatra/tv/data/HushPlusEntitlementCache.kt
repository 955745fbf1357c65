package com.dortatra.tv.data

import android.content.Context

/**
 * Per-username "one-week grace" cache for Hush Plus access.
 *
 * Records the Xtream username + timestamp of the last confirmed entitlement, so
 * the same username counts as entitled for seven days afterwards. A different
 * username never inherits the cached entitlement.
 */
object HushPlusEntitlementCache {

    private const val PREFS = "hush_plus_entitlement"
    /**
     * Only one username is stored. Saving a different one replaces it, so the earlier user loses
     * the grace period.
     */
    private const val KEY_USER = "last_active_user"
    private const val KEY_TS = "last_active_at"
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private const val GRACE_MS: Long = 7L * 24 * 60 * 60 * 1000  // 7 days

    /** Mark this username as "currently entitled" — refreshes timestamp if already present. */
    fun saveActive(ctx: Context, xtreamUsername: String) {
        val u = xtreamUsername.trim().lowercase()
        if (u.isEmpty()) return
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_USER, u)
            .putLong(KEY_TS, System.currentTimeMillis())
            .apply()
    }

    /** True iff the cache contains the (case-insensitive) [xtreamUsername] and was set within the last 7 days. */
    fun isRecentlyActive(ctx: Context, xtreamUsername: String): Boolean {
        val u = xtreamUsername.trim().lowercase()
        if (u.isEmpty()) return false
        val sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val storedUser = sp.getString(KEY_USER, null) ?: return false
        if (storedUser != u) return false
        val storedAt = sp.getLong(KEY_TS, 0L)
        // 0 is the getLong default and means no timestamp was ever saved.
        if (storedAt <= 0L) return false
        val age = System.currentTimeMillis() - storedAt
        // A negative age (clock set back) counts as not recent. Exactly 604,800,000 ms still
        // counts.
        return age in 0..GRACE_MS
    }

    /** Forget the cached entitlement. */
    fun clear(ctx: Context) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
