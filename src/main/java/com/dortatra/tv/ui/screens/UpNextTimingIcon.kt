package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dortatra.tv.ui.theme.cyan

object UpNextTimingIcon {
    /**
     * Same icon, size and tint as SpeedIcon. Editing one leaves the other unchanged.
     */
    val content: @Composable () -> Unit = { Icon(Icons.Default.Speed, null, Modifier.size(24.dp), tint = cyan) }
}
