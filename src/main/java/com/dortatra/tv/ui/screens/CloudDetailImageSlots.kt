/*
 * Holds slot content for Coil's SubcomposeAsyncImage, grouped as loading and error pairs. Each
 * loading slot either draws nothing, so whatever lies behind shows through, or fills its bounds
 * with surfaceElev; every error slot draws nothing, leaving the area empty after a failed load.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.dortatra.tv.ui.theme.surfaceElev

/**
 * An empty body emits no layout, so the image area stays see-through while loading.
 */
val lambda1: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
    { /* transparent */ }

val lambda2: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
    { /* nothing */ }

/**
 * fillMaxSize stretches the placeholder across the constraints the slot receives, so it covers the
 * image's area.
 */
val heroBackdropLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
    { Box(Modifier.fillMaxSize().background(surfaceElev)) }

val heroBackdropError: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
    { /* nothing */ }

val lambda5: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
    { Box(Modifier.fillMaxSize().background(surfaceElev)) }

val lambda6: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
    { /* nothing */ }

val lambda7: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
    { /* transparent */ }

val lambda8: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
    { /* nothing */ }
