/*
 * Renders the small, widely spaced "CLOUD" section heading as content for a lazy list item.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.dortatra.tv.ui.theme.textSecondary

/**
 * Because the receiver is LazyItemScope, the type matches the content block of LazyListScope.item,
 * so this value can be passed straight in as item content.
 */
internal val CloudLabelText: @Composable LazyItemScope.() -> Unit = {
                        Text(
                            "CLOUD",
                            color = textSecondary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 2.5.sp
                        )
                    }
