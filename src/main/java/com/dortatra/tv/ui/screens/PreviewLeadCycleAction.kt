package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.AutoplayPrefs

/**
 * Tap handler that moves the Up Next popup lead time to the next option and saves it.
 */
internal class PreviewLeadCycleAction(
    private val ctx: Context,
    private val previewLeadSec: MutableState<Int>
) : Function0<Unit> {

    override fun invoke() {
        val opts = AutoplayPrefs.PREVIEW_LEAD_OPTIONS
        // Step to the next option, wrapping around; an unknown value restarts at the first one
        val n = opts.indexOf(previewLeadSec.value) + 1
        val size = opts.size
        val c = if (n < 0) 0 else n
        // The last option's index plus one reduces to 0, wrapping back to the first.
        val next = opts.get(((c % size) + size) % size)
        previewLeadSec.value = next
        AutoplayPrefs.setPreviewLeadSeconds(ctx, next)
    }
}
