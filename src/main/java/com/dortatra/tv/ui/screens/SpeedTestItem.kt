/*
 * Shows a fixed speed-test settings card that holds no state. Clicks defer to SpeedTestNavigation,
 * so the route change happens only on selection.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

@Composable
internal fun SpeedTestItem(nav: NavController) {
    SettingsCard(
        title = "Speed test",
        subtitle = "Check your network against the streaming tiers",
        icon = { Icon(Icons.Default.Speed, contentDescription = null, tint = Color(0xFF0085F3)) },
        onClick = { SpeedTestNavigation(nav) }
    )
}
