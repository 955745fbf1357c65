/*
 * Renders one settings card in a lazy list that sends the user to the "profiles" route. Its title
 * depends on ActiveProfile.isActive(), and its subtitle names the current playlist when one is
 * given.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.ActiveProfile
import com.dortatra.tv.data.Playlist

internal class AccountSwitchItem(playlist: Playlist?, nav: NavController) {
  private final val playlist: Playlist?

  private final val nav: NavController
  init {
    this.playlist = playlist
    this.nav = nav
  }

  @Composable
  operator fun LazyItemScope.invoke() {
            // A null playlist or a null name falls back to the generic subtitle; launchSingleTop
            // stops a second "profiles" entry when that route is already on top.
            SettingsCard(
                title = if (ActiveProfile.isActive()) "Switch Xtream Account" else "Switch Profile",
                subtitle = playlist?.name?.let { "Signed in as $it — switch to another" } ?: "Pick a different profile",
                icon = { Icon(Icons.Default.AccountCircle, contentDescription = null) },
                onClick = { nav.navigate("profiles") { popUpTo(0); launchSingleTop = true } },
            )
        }
}
