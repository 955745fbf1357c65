/*
 * A plain value holder pairing a kicker string and a value string with a display Color.
 */
package com.dortatra.tv.ui.components

import androidx.compose.ui.graphics.Color

internal data class BadgeText(
    val kicker: String,
    val value: String,
    val tone: Color,
)
