/*
 * Renders the auto-resume settings card. Its subtitle, icon and tint are all chosen from the one
 * shared boolean state, and clicks go to ToggleAutoResumeAction, built from the same context and
 * state.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.PlayCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun AutoResumeItem(ctx: Context, autoResume: MutableState<Boolean>) {
    // Reading the value here ties this composable to the state, so any change to it recomposes the
    // card with the matching text and icon.
    val isOn = autoResume.value
    SettingsCard(
        title = "Auto-resume last channel on launch",
        subtitle = if (isOn) "ON — app will jump straight into your last live channel" else "OFF — app opens to the home menu",
        icon = {
            Icon(
                if (isOn) Icons.Default.PlayCircle else Icons.Default.PlayCircleOutline,
                contentDescription = null,
                tint = if (isOn) Color(0xFF10B981) else Color(0xFF71717A),
                modifier = Modifier.size(24.dp)
            )
        },
        onClick = ToggleAutoResumeAction(ctx, autoResume)
    )
}
