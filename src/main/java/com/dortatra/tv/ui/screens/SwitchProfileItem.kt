package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.navigation.NavController
import com.dortatra.tv.data.Playlist

/**
 * Settings list row that opens the profile switcher for this playlist.
 */
internal class SwitchProfileItem(
    private val activeName: String?,
    private val ctx: Context,
    private val nav: NavController,
    private val playlist: Playlist
) : Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // A null active name drops the "watching as" part instead of printing null.
        val subtitle = if (activeName == null) "Pick a different profile" else "Currently watching as $activeName — pick a different profile"
        // The click action is rebuilt only when the context or navigator instance changes.
        val onClick = composer.cache(composer.changedInstance(ctx) or composer.changedInstance(nav)) {
            SwitchProfileAction(ctx, playlist, nav)
        }
        SettingsCard("Switch Profile", subtitle, `ComposableSingletons$TVSettingsScreenKt`.INSTANCE.`getLambda_2$app_premiumDebug`(), onClick, composer, 390)
    }
}
