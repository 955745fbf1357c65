/*
 * Shows a settings card with a fixed title, subtitle and icon, and keeps no state of its own.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

@Composable
internal fun CrashLogItem(nav: NavController) {
    // The lambda defers all work to CrashLogNavigation, so navigation happens only when the card
    // is clicked, never during composition.
    SettingsCard(
        title = "View / send crash log",
        subtitle = "Share a crash report if the app force-closes",
        icon = { Icon(Icons.Default.BugReport, contentDescription = null, tint = Color(0xFF808080)) },
        onClick = { CrashLogNavigation(nav) }
    )
}
