/*
 * Navigation options that pop inclusively up to destination id 0 and launch single-top.
 */
package com.dortatra.tv.ui.screens

import androidx.navigation.NavOptionsBuilder

private object RefreshNavOptions : (NavOptionsBuilder) -> Unit {
  override fun invoke(builder: NavOptionsBuilder) {
            builder.popUpTo(0) { inclusive = true }
            builder.launchSingleTop = true
        }
}
