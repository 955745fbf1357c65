package com.dortatra.tv.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * Spec for the Discovery hero: eyebrow, title, blurb, optional countLabel,
 * accent, heroBg and the art entries.
 */
data class DiscoveryHeroSpec(
    val eyebrow: String,
    val title: String,
    val blurb: String,
    val countLabel: String?,
    val accent: Color,
    val heroBg: Color,
    val art: List<String>,
)
