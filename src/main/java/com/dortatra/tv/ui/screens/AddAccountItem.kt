/*
 * Renders a settings card in a lazy list that opens the "addPlaylist" route; only the title
 * switches on ActiveProfile.isActive(), while the subtitle stays fixed.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.ActiveProfile

internal class AddAccountItem(nav: NavController) {
  private final val nav: NavController
  init {
    this.nav = nav
  }

  @Composable
  operator fun LazyItemScope.invoke() {
            // Navigation here passes no options, so the current back stack is kept and back
            // returns to this list.
            SettingsCard(
                title = if (ActiveProfile.isActive()) "Add Xtream Account" else "Add Another Profile",
                subtitle = "Sign in with a different Xtream account",
                icon = { Icon(Icons.Default.Add, contentDescription = null) },
                onClick = { nav.navigate("addPlaylist") },
            )
        }
}
