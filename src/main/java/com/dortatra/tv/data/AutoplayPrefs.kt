package com.dortatra.tv.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Per-device preferences for the series autoplay feature. Stored in
 * SharedPreferences and read synchronously.
 *
 * Defaults:
 *   - autoplay defaults ON
 *   - 15 s countdown
 *   - 90 s preview lead-in
 */
object AutoplayPrefs {

    /**
     * Renaming this file or its keys loses every stored choice.
     */
    private const val PREFS = "dortatra_autoplay_prefs"

    private const val KEY_ENABLED = "autoplay_enabled"
    private const val KEY_COUNTDOWN_SECONDS = "countdown_seconds"
    private const val KEY_PREVIEW_LEAD_SECONDS = "preview_lead_seconds"

    private const val DEFAULT_ENABLED = true
    private const val DEFAULT_COUNTDOWN = 15
    private const val DEFAULT_PREVIEW_LEAD = 90

    /** Allowed countdown values surfaced in Settings. */
    val COUNTDOWN_OPTIONS: List<Int> = listOf(5, 10, 15, 20)

    /** Allowed preview lead-in values. `0` is a sentinel meaning
     *  "credits only" instead of a fixed wall-clock offset. */
    val PREVIEW_LEAD_OPTIONS: List<Int> = listOf(30, 60, 90, 120, PREVIEW_LEAD_CREDITS_ONLY)

    /** Sentinel for "credits only" — defined here so call
     *  sites don't hardcode the magic number. */
    const val PREVIEW_LEAD_CREDITS_ONLY = 0

    fun autoplayEnabled(ctx: Context): Boolean =
        prefs(ctx).getBoolean(KEY_ENABLED, DEFAULT_ENABLED)

    fun setAutoplayEnabled(ctx: Context, value: Boolean) {
        // apply() writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        prefs(ctx).edit().putBoolean(KEY_ENABLED, value).apply()
    }

    fun countdownSeconds(ctx: Context): Int {
        // Reads are checked against the options, so a stored 7 comes back as 15.
        val raw = prefs(ctx).getInt(KEY_COUNTDOWN_SECONDS, DEFAULT_COUNTDOWN)
        // Fall back to the default if the stored value isn't one of
        // the configured options.
        return if (raw in COUNTDOWN_OPTIONS) raw else DEFAULT_COUNTDOWN
    }

    fun setCountdownSeconds(ctx: Context, value: Int) {
        // A value outside the options is dropped silently, with no exception.
        if (value !in COUNTDOWN_OPTIONS) return
        prefs(ctx).edit().putInt(KEY_COUNTDOWN_SECONDS, value).apply()
    }

    fun previewLeadSeconds(ctx: Context): Int {
        val raw = prefs(ctx).getInt(KEY_PREVIEW_LEAD_SECONDS, DEFAULT_PREVIEW_LEAD)
        // 0 is one of the options, so credits-only passes this check.
        return if (raw in PREVIEW_LEAD_OPTIONS) raw else DEFAULT_PREVIEW_LEAD
    }

    fun setPreviewLeadSeconds(ctx: Context, value: Int) {
        if (value !in PREVIEW_LEAD_OPTIONS) return
        prefs(ctx).edit().putInt(KEY_PREVIEW_LEAD_SECONDS, value).apply()
    }

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
