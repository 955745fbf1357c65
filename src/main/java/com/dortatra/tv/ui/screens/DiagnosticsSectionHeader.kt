/*
 * Supplies a lazy-list item lambda that draws the "DIAGNOSTICS" label as small, semi-bold, widely
 * letter-spaced text in the theme's secondary text color.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.dortatra.tv.ui.theme.textSecondary

object DiagnosticsSectionHeader {
    /**
     * Typed as a LazyItemScope extension, so it can be passed straight to a LazyColumn item call.
     */
    val content: @Composable LazyItemScope.() -> Unit = { Text("DIAGNOSTICS", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.5.sp) }
}
