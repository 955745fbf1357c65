/*
 * Draws a 24 dp closed-lock glyph in theme cyan. Its null content description marks it as
 * decorative, so screen readers do not announce it.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dortatra.tv.ui.theme.cyan

/**
 * Held as a top-level lambda value, so every caller shares this one instance.
 */
internal val lockIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Lock, null,
        Modifier.size(24.dp),
        tint = cyan
    )
}
