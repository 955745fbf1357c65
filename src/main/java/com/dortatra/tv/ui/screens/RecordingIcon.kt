/*
 * Draws a 24dp record dot whose tint alone shows the state: one fixed colour while recording, and
 * the theme's Cyan otherwise.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dortatra.tv.ui.theme.Cyan

@Composable
internal fun RecordingIcon(isRecording: Boolean) {
    // The arguments are positional: the image, no content description, the size modifier, then the
    // tint.
    Icon(Icons.Default.FiberManualRecord, null, Modifier.size(24.dp), if (isRecording) Color(0xFFEF4444) else Cyan)
}
