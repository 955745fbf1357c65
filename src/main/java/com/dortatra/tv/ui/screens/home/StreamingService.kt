package com.dortatra.tv.ui.screens.home

import androidx.compose.ui.graphics.Color

/**
 * Describes one provider. logoUrl, the Xtream category ids and cloudProviderKey default to null,
 * so a provider may have none of them.
 */
data class StreamingService(
    val id: String,
    val displayName: String,
    val searchKeyword: String,
    val tmdbProviderId: Int,
    val brandTop: Color,
    val brandBottom: Color,
    val accent: Color,
    val logoUrl: String? = null,
    // Scale applied to the provider logo; 1.0 by default.
    val logoScale: Float = 1f,
    // Optional Xtream category ids tied to this provider.
    val xtreamMovieCategoryId: String? = null,
    val xtreamSeriesCategoryId: String? = null,
    val cloudProviderKey: String? = null,
)
