package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.cache

/**
 * Settings row showing the current countdown length; each tap moves to the next option.
 */
internal class CountdownLengthItem(
    private val ctx: Context,
    private val countdownSec: MutableState<Int>
) : Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        val subtitle = "${countdownSec.value} seconds before next episode auto-plays · tap to cycle"
        // The action reads the state's value when tapped, so value changes alone need no new
        // action.
        val onClick = composer.cache(composer.changedInstance(ctx)) {
            CountdownCycleAction(ctx, countdownSec)
        }
        SettingsCard("Countdown length", subtitle, `ComposableSingletons$TVSettingsScreenKt`.INSTANCE.`getLambda_21$app_premiumDebug`(), onClick, composer, 390)
    }
}
