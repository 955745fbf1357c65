package com.dortatra.tv.data

import android.content.Context

/** The TV home layout: "topbar" (the default) or "sidebar". */
object LayoutPrefsStore {

    private const val PREFS = "dortatra_layout_prefs"
    private const val KEY_MODE = "mode"

    fun mode(ctx: Context): String = prefs(ctx).getString(KEY_MODE, null) ?: "topbar"

    fun setMode(ctx: Context, mode: String) {
        prefs(ctx).edit().putString(KEY_MODE, mode).apply()
    }

    /** Both layouts ship in every build, so the switch is always offered. */
    fun isLayoutSwitchAllowed(): Boolean = true

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
