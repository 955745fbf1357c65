/*
 * Draws a 24 dp open-lock glyph with no content description. Unlike the sibling icons, it uses a
 * hard-coded ARGB color instead of the theme's cyan.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * To change the tint, edit this literal; nothing here reads from the theme.
 */
internal val lockOpenIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.LockOpen, null,
        Modifier.size(24.dp),
        tint = Color(0xFFFCA5A5)
    )
}
