/*
 * Shows a fixed settings card for the playback log that holds no state. Clicks defer to
 * PlaybackLogNavigation, which does the actual route change.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ListAlt
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

@Composable
internal fun PlaybackLogItem(nav: NavController) {
    SettingsCard(
        title = "View playback log",
        subtitle = "Open the last 10 play attempts",
        icon = { Icon(Icons.Default.ListAlt, contentDescription = null, tint = Color(0xFF8C52EF)) },
        onClick = { PlaybackLogNavigation(nav) }
    )
}
