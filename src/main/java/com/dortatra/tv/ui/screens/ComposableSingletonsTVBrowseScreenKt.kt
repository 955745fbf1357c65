package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

/**
 * Each slot lambda is created once here and shared by every use, so SubcomposeAsyncImage is never
 * handed a new instance on recomposition.
 */
internal object TVBrowseImageSlots {
  /**
   * Loading slot: shows the poster stub until the image arrives.
   */
  internal val posterLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = { PosterStub() }
  /**
   * The error slot draws the same poster stub as loading, so a failed load looks the same as one
   * still in progress.
   */
  internal val posterError: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = { PosterStub() }
  /**
   * This Loading/Error pair draws nothing, leaving the image area empty until a successful result
   * replaces it.
   */
  internal val backdropLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {}
  internal val backdropError: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {}
}

/** A poster not (yet) drawn: one plain panel in the card's place. */
@Composable
internal fun PosterStub() {
    Box(Modifier.fillMaxSize().background(Color(0xFF1E293B)))
}
