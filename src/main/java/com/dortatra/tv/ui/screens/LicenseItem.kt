/*
 * Renders a fixed settings card in a lazy list that opens the "license" route; nothing in it
 * depends on state.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class LicenseItem(nav: NavController) {
  private final val nav: NavController
  init {
    this.nav = nav
  }

  @Composable
  operator fun LazyItemScope.invoke() {
            // The click pushes the license screen onto the current back stack with no extra
            // navigation options.
            SettingsCard(
                title = "My DortaTra Canada License",
                subtitle = "View your \$50 CAD / year status, expiry date, and renew",
                icon = { Icon(Icons.Default.Info, contentDescription = null) },
                onClick = { nav.navigate("license") },
            )
        }
}
