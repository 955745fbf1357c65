package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.AutoplayPrefs

/**
 * Tap handler that moves the countdown length to the next option and saves it.
 */
internal class CountdownCycleAction(
    private val ctx: Context,
    private val countdownSec: MutableState<Int>
) : Function0<Unit> {

    override fun invoke() {
        val opts = AutoplayPrefs.COUNTDOWN_OPTIONS
        // Step to the next option, wrapping around; an unknown value restarts at the first one
        val n = opts.indexOf(countdownSec.value) + 1
        val size = opts.size
        val c = if (n < 0) 0 else n
        // With four options, index 3 gives n = 4, and 4 % 4 = 0 picks the first.
        val next = opts.get(((c % size) + size) % size)
        countdownSec.value = next
        AutoplayPrefs.setCountdownSeconds(ctx, next)
    }
}
