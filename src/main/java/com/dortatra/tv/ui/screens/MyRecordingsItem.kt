package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.navigation.NavController

/**
 * Settings row that opens the recordings screen for one playlist.
 */
internal class MyRecordingsItem(
    private val nav: NavController,
    private val playlistId: String
) : Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // The action is rebuilt when the navigator or the id changes, so a tap uses the current
        // route.
        val onClick = composer.cache(composer.changedInstance(nav) or composer.changed(playlistId)) {
            OpenRecordingsAction(nav, playlistId)
        }
        SettingsCard("My recordings", "Cloud DVR — Live TV captures, 20 hours per profile", `ComposableSingletons$TVSettingsScreenKt`.INSTANCE.`getLambda_26$app_premiumDebug`(), onClick, composer, 438)
    }
}
