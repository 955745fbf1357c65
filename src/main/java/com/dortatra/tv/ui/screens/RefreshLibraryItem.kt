/*
 * Renders a settings card that forces a full library re-sync. Its click clears
 * BootGate.didBootRefresh and resets LibraryIndex, ThemedMatchCache and DecadeYearMatchCache. It
 * navigates to "boot" only after that, so the boot route sees the reset state.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.BootGate
import com.dortatra.tv.data.DecadeYearMatchCache
import com.dortatra.tv.data.LibraryIndex
import com.dortatra.tv.data.ThemedMatchCache

internal class RefreshLibraryItem(nav: NavController) {
  private final val nav: NavController
  init {
    this.nav = nav
  }

  @Composable
  operator fun LazyItemScope.invoke() {
            SettingsCard(
                title    = "Refresh library",
                subtitle = "Re-sync all movies, series, themes, collections and decades from the provider",
                icon     = { Icon(Icons.Default.Refresh, contentDescription = null) },
                onClick  = {
                    BootGate.didBootRefresh = false
                    LibraryIndex.reset()
                    ThemedMatchCache.reset()
                    DecadeYearMatchCache.reset()
                    nav.navigate("boot") {
                        // The inclusive pop also removes destination id 0 before boot is pushed;
                        // launchSingleTop avoids a second boot entry when boot is already on top.
                        popUpTo(0) { inclusive = true }
                        launchSingleTop = true
                    }
                },
            )
        }
}
