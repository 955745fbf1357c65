/*
 * Holds a composable lambda that draws the filled FiberManualRecord icon at 24 dp.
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

object RecordIcon {
    /**
     * The tint is a fixed color literal rather than a theme color, so it does not change with the
     * theme, unlike the other icons. The content description is null.
     */
    val content: @Composable () -> Unit = { Icon(Icons.Default.FiberManualRecord, null, Modifier.size(24.dp), tint = Color(0xFFEF4444)) }
}
