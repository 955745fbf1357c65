/*
 * Supplies a lazy-list item lambda that draws the "MY CONTENT" label in the secondary text color
 * as a section header.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.dortatra.tv.ui.theme.textSecondary

object MyContentSectionHeader {
    /**
     * Typed as a LazyItemScope extension, so it can only be used inside a lazy list item.
     */
    val content: @Composable LazyItemScope.() -> Unit = { Text("MY CONTENT", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.5.sp) }
}
