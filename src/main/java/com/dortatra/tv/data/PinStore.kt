package com.dortatra.tv.data

import android.content.Context

/**
 * The parental-control PIN and the categories it locks. A category is locked by its id, or by
 * its name when it has no id.
 */
object PinStore {

    private const val PREFS = "dortatra_pin"
    private const val KEY_PIN = "pin"
    private const val KEY_LOCKED = "locked_categories"

    fun hasPin(ctx: Context): Boolean = !prefs(ctx).getString(KEY_PIN, null).isNullOrEmpty()

    fun setPin(ctx: Context, pin: String) {
        prefs(ctx).edit().putString(KEY_PIN, pin).apply()
    }

    /** False when no PIN is set. */
    fun checkPin(ctx: Context, pin: String): Boolean {
        val stored = prefs(ctx).getString(KEY_PIN, null)
        return !stored.isNullOrEmpty() && stored == pin
    }

    fun lockedCategoryIds(ctx: Context): Set<String> = prefs(ctx).getStringSet(KEY_LOCKED, null).orEmpty()

    fun setCategoryLocked(ctx: Context, id: String?, name: String, locked: Boolean) {
        val k = id ?: name
        val set = lockedCategoryIds(ctx).let { if (locked) it + k else it - k }
        prefs(ctx).edit().putStringSet(KEY_LOCKED, set).apply()
    }

    /** Locks the category when unlocked and the reverse; a null id does nothing. */
    fun toggleLock(ctx: Context, id: String?) {
        if (id == null) return
        setCategoryLocked(ctx, id, id, id !in lockedCategoryIds(ctx))
    }

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
