/*
 * Supplies fixed slot lambdas for a subcomposed async poster image: a full-size surfaceElev panel
 * while it loads, and nothing if it fails.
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

internal object TVCloudAIImageSlots {
  internal val posterLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
      Box(modifier = Modifier.fillMaxSize().background(surfaceElev))
  }
  /**
   * The error slot is empty, so a failed load draws nothing in the poster's place.
   */
  internal val posterError: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {}
}
