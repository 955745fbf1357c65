/*
 * Click action that resets the boot flag and three shared library caches, then restarts at the
 * "boot" route.
 */
package com.dortatra.tv.ui.screens

import androidx.navigation.NavController
import com.dortatra.tv.BootGate
import com.dortatra.tv.data.DecadeYearMatchCache
import com.dortatra.tv.data.LibraryIndex
import com.dortatra.tv.data.ThemedMatchCache

private class RefreshLibraryAction(nav: NavController) : () -> Unit {
  private final val nav: NavController
  init {
    this.nav = nav
  }

  override fun invoke() {
            BootGate.didBootRefresh = false
            LibraryIndex.reset()
            ThemedMatchCache.reset()
            DecadeYearMatchCache.reset()
            // The resets run before navigating, so the boot route starts from cleared state.
            nav.navigate("boot") {
                popUpTo(0) { inclusive = true }
                launchSingleTop = true
            }
        }
}
