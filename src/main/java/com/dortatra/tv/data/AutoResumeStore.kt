package com.dortatra.tv.data

import android.content.Context

/** Whether the app jumps straight into the last live channel on launch; off by default. */
object AutoResumeStore {

    private const val PREFS = "dortatra_auto_resume"
    private const val KEY_ENABLED = "enabled"

    fun isEnabled(ctx: Context): Boolean = prefs(ctx).getBoolean(KEY_ENABLED, false)

    fun setEnabled(ctx: Context, enabled: Boolean) {
        prefs(ctx).edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
