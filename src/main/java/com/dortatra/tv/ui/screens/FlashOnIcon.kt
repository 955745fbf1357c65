/*
 * Holds a composable lambda that draws the filled FlashOn icon at 24 dp, tinted with the theme
 * cyan.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dortatra.tv.ui.theme.cyan

object FlashOnIcon {
    /**
     * The content description is null, so accessibility services treat the icon as decorative and
     * do not announce it.
     */
    val content: @Composable () -> Unit = { Icon(Icons.Default.FlashOn, null, Modifier.size(24.dp), tint = cyan) }
}
