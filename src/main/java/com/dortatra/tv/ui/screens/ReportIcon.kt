/*
 * Draws a 24 dp report glyph in theme cyan. Its null content description marks it as decorative,
 * so accessibility services skip it.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Report
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dortatra.tv.ui.theme.cyan

/**
 * Held as a top-level lambda value rather than a function, so every use shares this one instance.
 */
internal val reportIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Report, null,
        Modifier.size(24.dp),
        tint = cyan
    )
}
