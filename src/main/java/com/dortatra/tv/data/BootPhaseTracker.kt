package com.dortatra.tv.data

import android.content.Context
import android.util.Log

/**
 * Records the last start-up phase reached and when, so a start that stalls can be told apart
 * by the phase it stopped at.
 */
object BootPhaseTracker {

    private const val PREFS = "dortatra_boot_phase"

    fun mark(ctx: Context, phase: String) {
        Log.i("BootPhase", phase)
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("last_phase", phase)
            .putLong("last_phase_at", System.currentTimeMillis())
            .apply()
    }
}
