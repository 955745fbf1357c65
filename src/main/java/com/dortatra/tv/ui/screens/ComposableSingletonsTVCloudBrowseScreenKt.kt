/*
 * Holds two loading-slot lambdas for subcomposed async images; each fills its whole slot with a
 * surfaceElev panel while the image is in its Loading state.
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

internal object CloudPosterImageSlots {
  internal val posterLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = { Box(Modifier.fillMaxSize().background(surfaceElev)) }
  /**
   * It has the same type and body as posterLoading, so either one gives the same panel in a
   * loading slot.
   */
  internal val lambda_2: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = { Box(Modifier.fillMaxSize().background(surfaceElev)) }
}
