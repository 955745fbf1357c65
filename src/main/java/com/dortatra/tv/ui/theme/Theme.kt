/*
 * Holds the app's palette and Inter font as top-level values and builds a Material 3 dark color
 * scheme from them. DortaTraTheme wraps its content in MaterialTheme with that scheme and takes no
 * other parameter, so every screen under it gets the same colors.
 */
package com.dortatra.tv.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.dortatra.tv.R

val bgBlack = Color(0xFF05080F)
val cyan = Color(0xFF22D3EE)
val surfaceNavy = Color(0xFF0B1220)
val surfaceElev = Color(0xFF111A2B)
val textSecondary = Color(0xFF94A3B8)
val inter = FontFamily(Font(R.font.inter))

// The same values under the capitalised names that other files import; their getters need
// other JVM names than the lowercase ones.
@get:JvmName("getBgBlackColor") val BgBlack = bgBlack
@get:JvmName("getCyanColor") val Cyan = cyan
@get:JvmName("getSurfaceNavyColor") val SurfaceNavy = surfaceNavy
@get:JvmName("getSurfaceElevColor") val SurfaceElev = surfaceElev
@get:JvmName("getInterFamily") val Inter = inter

/**
 * Cyan is the accent with bgBlack for content drawn on it. Background and surface text is white,
 * and the elevated surface variant uses textSecondary for its content.
 */
private val DarkColors = darkColorScheme(
    primary = cyan,
    onPrimary = bgBlack,
    background = bgBlack,
    onBackground = Color.White,
    surface = surfaceNavy,
    onSurface = Color.White,
    surfaceVariant = surfaceElev,
    onSurfaceVariant = textSecondary,
)

@Composable
fun DortaTraTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = DarkColors, content = content)
}
