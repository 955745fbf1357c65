/*
 * Renders the countdown-length settings card, and a tap moves the shared countdownSec state to the
 * next preset through CountdownCycleAction, which also saves it.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class CountdownLengthItem(
    private val ctx: Context,
    private val countdownSec: MutableState<Int>
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        val subtitle = "${countdownSec.value} seconds before next episode auto-plays · tap to cycle"
        // Keyed on ctx only, because the action reads countdownSec at click time and always sees
        // the latest value.
        val onClick = remember(ctx) {
            CountdownCycleAction(ctx, countdownSec)
        }
        SettingsCard("Countdown length", subtitle, FlashOnIcon.content, onClick)
    }
}
