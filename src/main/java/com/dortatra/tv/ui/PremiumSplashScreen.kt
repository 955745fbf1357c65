/*
 * Shows a timed splash screen that animates in a two-part logo, a PREMIUM badge, a bottom progress
 * bar and a tagline, then fades out and calls onDone. One LaunchedEffect coroutine drives seven
 * Animatable values in order, and the layout reads each value to set alpha, scale or width, so
 * every frame follows the running animations. The whole sequence takes about 3.5 s: 300 ms delay,
 * 900 ms logo and badge phase, 1200 ms bar, 400 ms tagline, 300 ms pause, 400 ms fade-out. After
 * that the composable emits nothing.
 */
package com.dortatra.tv.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.ui.theme.inter
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Palette shared by the background, glows, logo, badge and progress bar.
 */
private val Ink = Color(0xFF06040C)
private val Violet = Color(0xFF8B5CF6)
private val Lavender = Color(0xFFC4B5FD)
private val Platinum = Color(0xFFECEDF6)

@Composable
fun PremiumSplashScreen(onDone: () -> Unit) {
    // Each Animatable is remembered so recomposition keeps its current value; all run from their
    // start value to 1f except rootAlpha, which runs from 1f to 0f.
    val hushAlpha = remember { Animatable(0f) }
    val tvAlpha = remember { Animatable(0f) }
    val logoScale = remember { Animatable(0.85f) }
    val badgeAlpha = remember { Animatable(0f) }
    val barProgress = remember { Animatable(0f) }
    val tagAlpha = remember { Animatable(0f) }
    val rootAlpha = remember { Animatable(1f) }
    // Set only after the fade-out finishes, so the early return below removes the screen.
    var done by remember { mutableStateOf(false) }

    // With Unit as key the sequence runs once per entry into composition and is not restarted by
    // recomposition.
    LaunchedEffect(Unit) {
        delay(300)

        // coroutineScope waits for all four children, so the bar starts only when the last one
        // ends: badge at 300 + 400 + 500 = 1200 ms, after hush and scale (900 ms) and tv. (1050
        // ms).
        coroutineScope {
            launch { hushAlpha.animateTo(1f, tween(600, easing = FastOutSlowInEasing)) }
            launch { logoScale.animateTo(1f, tween(600, easing = FastOutSlowInEasing)) }
            launch {
                // Staggers "tv." 150 ms behind "hush" so the two halves of the logo appear in
                // turn.
                delay(150)
                tvAlpha.animateTo(1f, tween(600, easing = FastOutSlowInEasing))
            }
            launch {
                // The badge fades in last, starting at 700 ms and ending at 1200 ms.
                delay(400)
                badgeAlpha.animateTo(1f, tween(500, easing = FastOutSlowInEasing))
            }
        }

        // Linear easing makes the bar width grow evenly, for example half the screen width at 600
        // ms. fillMaxWidth reads this value as a fraction, so at 0f the bar has no width.
        barProgress.animateTo(1f, tween(1200, easing = LinearEasing))
        tagAlpha.animateTo(1f, tween(400))
        delay(300)

        // Fades the root for 400 ms before done is set, so the screen fades out instead of
        // vanishing at once.
        rootAlpha.animateTo(0f, tween(400))
        done = true
        onDone()
    }

    // Once done is true the screen emits no layout.
    if (done) return

    // Dark background with two soft radial glow tints
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Ink)
            .alpha(rootAlpha.value),
        contentAlignment = Alignment.Center
    ) {
        // Violet glow centred 400 px right and 250 px down from the top-left corner. The center
        // and radius are fixed pixel values, so the glow does not move with screen size.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        colors = listOf(Violet.copy(alpha = 0.16f), Color.Transparent),
                        center = Offset(400f, 250f),
                        radius = 900f
                    )
                )
        )
        // A fainter lavender glow is centred at 1500 px by 850 px, near the opposite corner from
        // the violet one.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        colors = listOf(Lavender.copy(alpha = 0.07f), Color.Transparent),
                        center = Offset(1500f, 850f),
                        radius = 800f
                    )
                )
        )

        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // "hush" and "tv." are separate texts so each can fade in on its own
            Row(
                modifier = Modifier.scale(logoScale.value),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "hush",
                    modifier = Modifier.alpha(hushAlpha.value),
                    color = Platinum,
                    fontSize = 88.sp,
                    fontWeight = FontWeight.Black,
                    fontFamily = inter,
                    letterSpacing = (-2.7).sp
                )
                Text(
                    text = "tv.",
                    modifier = Modifier.alpha(tvAlpha.value),
                    color = Violet,
                    fontSize = 88.sp,
                    fontWeight = FontWeight.Black,
                    fontFamily = inter,
                    letterSpacing = (-2.7).sp
                )
            }

            // Vertical gaps: 14 dp between the logo and the badge, and 22 dp between the badge and
            // the tagline.
            Spacer(Modifier.height(14.dp))

            // ── PREMIUM badge with accent lines ──
            Row(
                modifier = Modifier.alpha(badgeAlpha.value),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The left accent line fades in from transparent toward the badge text. The right
                // line mirrors it, so both lines look brightest next to the word.
                Box(
                    modifier = Modifier
                        .width(56.dp)
                        .height(1.dp)
                        .background(
                            Brush.horizontalGradient(
                                listOf(Color.Transparent, Lavender.copy(alpha = 0.7f))
                            )
                        )
                )
                Spacer(Modifier.width(16.dp))
                Text(
                    text = "PREMIUM",
                    color = Lavender,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = inter,
                    letterSpacing = 9.sp
                )
                Spacer(Modifier.width(16.dp))
                Box(
                    modifier = Modifier
                        .width(56.dp)
                        .height(1.dp)
                        .background(
                            Brush.horizontalGradient(
                                listOf(Lavender.copy(alpha = 0.7f), Color.Transparent)
                            )
                        )
                )
            }

            Spacer(Modifier.height(22.dp))

            // Tagline
            Text(
                text = "Elevated streaming. Zero compromise.",
                modifier = Modifier.alpha(tagAlpha.value),
                color = Color(0xFF6E6790),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = inter,
                letterSpacing = 1.8.sp
            )
        }

        // Progress bar (thin, left to right, bottom edge)
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth(barProgress.value)
                .height(2.dp)
                .background(Brush.horizontalGradient(listOf(Violet, Lavender)))
        )
    }
}
