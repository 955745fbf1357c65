/*
 * Supplies a lazy-list item lambda that draws the "LIBRARY" label, styled exactly like the other
 * section headers.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.dortatra.tv.ui.theme.textSecondary

object LibrarySectionHeader {
    /**
     * Font size, weight and letter spacing are repeated in each header object, so a style change
     * must be made in every one.
     */
    val content: @Composable LazyItemScope.() -> Unit = { Text("LIBRARY", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.5.sp) }
}
