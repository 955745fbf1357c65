/*
 * Renders the "Switch Profile" settings card with an account icon, and a tap sends the user to the
 * profiles route through SwitchProfileAction. The subtitle names the active profile whenever
 * activeName is set.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.Playlist

internal class SwitchProfileItem(
    private val activeName: String?,
    private val ctx: Context,
    private val nav: NavController,
    private val playlist: Playlist
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // A null activeName leaves out the "Currently watching as" phrase, so the card never shows
        // the word null.
        val subtitle = if (activeName == null) "Pick a different profile" else "Currently watching as $activeName — pick a different profile"
        val onClick = remember(ctx, nav) {
            SwitchProfileAction(ctx, playlist, nav)
        }
        SettingsCard("Switch Profile", subtitle, { Icon(Icons.Default.AccountCircle, contentDescription = null) }, onClick)
    }
}

/** Opens the profile switcher in place of everything on the stack, as the account row does. */
internal class SwitchProfileAction(private val ctx: Context, private val playlist: Playlist, private val nav: NavController) : () -> Unit {
    override fun invoke() {
        // launchSingleTop keeps repeated taps from stacking a second profiles screen on top of the
        // first.
        nav.navigate("profiles") { popUpTo(0); launchSingleTop = true }
    }
}
