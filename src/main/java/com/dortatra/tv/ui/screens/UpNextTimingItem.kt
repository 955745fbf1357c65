/*
 * Renders the Up Next popup timing card, and a tap moves previewLeadSec to its next preset through
 * PreviewLeadCycleAction. The subtitle reads both previewLeadSec and countdownSec.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class UpNextTimingItem(
    private val ctx: Context,
    private val previewLeadSec: MutableState<Int>,
    private val countdownSec: MutableState<Int>
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // A lead of 0 means the popup shows only during the countdown, so countdownSec 10 reads
        // "final 10-second countdown", while a lead of 30 reads "Popup appears 30 seconds before".
        val subtitle = if (previewLeadSec.value == 0) "Only during credits — popup appears just for the final ${countdownSec.value}-second countdown · tap to cycle" else "Popup appears ${previewLeadSec.value} seconds before the episode ends · tap to cycle"
        val onClick = remember(ctx) {
            PreviewLeadCycleAction(ctx, previewLeadSec)
        }
        SettingsCard("Up Next popup timing", subtitle, UpNextTimingIcon.content, onClick)
    }
}
