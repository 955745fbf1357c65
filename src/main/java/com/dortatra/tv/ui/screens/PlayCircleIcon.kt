/*
 * Holds a composable lambda that draws the filled PlayCircle icon at 24 dp, tinted with the theme
 * cyan.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dortatra.tv.ui.theme.cyan

object PlayCircleIcon {
    /**
     * A null content description leaves the icon unannounced by screen readers, so any nearby
     * label must carry the meaning.
     */
    val content: @Composable () -> Unit = { Icon(Icons.Default.PlayCircle, null, Modifier.size(24.dp), tint = cyan) }
}
