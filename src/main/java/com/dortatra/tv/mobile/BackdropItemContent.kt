/*
 * Draws a full-width, 220 dp header for a catalogue item: an optional cropped backdrop image over
 * an elevated surface colour, with a gradient layer on top. Both layers stack inside one Box, so
 * the later child draws over the earlier one.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import com.dortatra.tv.data.CloudApi
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.surfaceElev

internal class BackdropItemContent(private val item: CloudApi.Item) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    val modifier = Modifier
      .fillMaxWidth()
      .height(220.dp)
      .background(surfaceElev)
    Box(modifier) {
      // With no backdrop, only the surface colour and the gradient show. While the image loads or
      // after it fails, an empty box is drawn, so the surface colour stays visible.
      if (item.backdrop != null) {
        SubcomposeAsyncImage(
          model = item.backdrop,
          contentDescription = item.title,
          modifier = Modifier.fillMaxSize(),
          loading = { Box(Modifier.fillMaxSize()) },
          error = { Box(Modifier.fillMaxSize()) },
          contentScale = ContentScale.Crop
        )
      }
      // Fades the backdrop into the page background towards the bottom
      val brush = Brush.verticalGradient(0f to Color.Transparent, 1f to bgBlack)
      // This Box comes after the image so it stacks above it; placing it earlier would hide the
      // gradient under the picture.
      Box(Modifier.fillMaxSize().background(brush))
    }
  }

}
