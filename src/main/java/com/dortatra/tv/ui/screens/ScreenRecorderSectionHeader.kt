/*
 * Renders the "SCREEN RECORDER" section label as small, semibold, widely spaced text in the
 * theme's secondary text color.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dortatra.tv.ui.theme.textSecondary

/**
 * The LazyItemScope receiver matches the content type that lazy-list item blocks expect, so this
 * can be passed directly as a list row.
 */
internal val screenRecorderSectionHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        "SCREEN RECORDER", color = textSecondary,
        fontSize = 12.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.5.sp
    )
}
