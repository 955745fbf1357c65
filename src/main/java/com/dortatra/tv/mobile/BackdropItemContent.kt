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

internal class BackdropItemContent(private val item: CloudApi.Item) {
  @Composable
  operator fun invoke(p1: LazyItemScope) {
    val modifier4 = Modifier
      .fillMaxWidth()
      .height(220.dp)
      .background(Color(4279310891))
    // Fixed 220dp band whose solid color stays visible when backdrop is null or the image fails,
    // so the layout height never changes.
    Box(modifier4) {
      val it3 = item
      if (it3.backdrop != null) {
        val url = it3.backdrop
        val description = it3.title
        // Empty loading and error slots leave the band's color showing instead of a placeholder
        // while the image is slow or missing.
        SubcomposeAsyncImage(
          model = url,
          contentDescription = description,
          modifier = Modifier.fillMaxSize(),
          loading = { Box(Modifier.fillMaxSize()) },
          error = { Box(Modifier.fillMaxSize()) },
          contentScale = ContentScale.Crop
        )
      }
      // Fades the backdrop into the page background towards the bottom
      val brush = Brush.verticalGradient(0f to Color.Transparent, 1f to Color(4278519823))
      // Drawn after the image so the gradient lies on top of it.
      Box(Modifier.fillMaxSize().background(brush))
    }
  }

}
