package com.dortatra.tv.ui.screens

import androidx.compose.ui.graphics.GraphicsLayerScope

/** graphicsLayer block that dims its content to 28% opacity. */
internal val DimmedLayer: GraphicsLayerScope.() -> Unit = { alpha = 0.28f }
