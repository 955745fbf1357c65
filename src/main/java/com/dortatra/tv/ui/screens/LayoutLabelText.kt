/*
 * Renders the small, widely spaced "LAYOUT" section heading as content for a lazy list item.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.dortatra.tv.ui.theme.textSecondary

/**
 * Its colour, size, weight and letter spacing match CloudLabelText, so the two headings look
 * alike; a style change here alone would make them differ.
 */
internal val LayoutLabelText: @Composable LazyItemScope.() -> Unit = {
                        Text(
                            "LAYOUT",
                            color = textSecondary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 2.5.sp
                        )
                    }
