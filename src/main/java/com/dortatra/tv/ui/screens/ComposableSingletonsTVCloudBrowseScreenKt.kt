package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import com.dortatra.tv.ui.theme.surfaceElev

/**
 * These are shared slot lambdas for the cloud browse screen. They are created once so every
 * recomposition reuses the same instances.
 */
internal object `ComposableSingletons$TVCloudBrowseScreenKt` {
  /**
   * Loading placeholder that fills the image area with the elevated surface colour.
   */
  internal var lambda_1: Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, Composer, Int, Unit> =
      composableLambdaInstance(-818187974, false) {
          `$this$SubcomposeAsyncImage`: SubcomposeAsyncImageScope, _: AsyncImagePainter.State.Loading, `$composer`: Composer, `$changed`: Int ->
        if (((`$changed` and 129) xor 128 != 0) || !`$composer`.skipping) {
          if (isTraceInProgress()) {
            traceEventStart(-818187974, `$changed`, -1, "com.dortatra.tv.ui.screens.ComposableSingletons\$TVCloudBrowseScreenKt.lambda-1.<anonymous> (TVCloudBrowseScreen.kt:361)")
          }

          Box(modifier = Modifier.fillMaxSize().background(surfaceElev), `$composer`, 6)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          `$composer`.skipToGroupEnd()
        }
      } as Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, Composer, Int, Unit>
  /**
   * Same placeholder as the first lambda, but a separate instance with its own key and trace
   * label, so the two keys stay distinct.
   */
  internal var lambda_2: Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, Composer, Int, Unit> =
      composableLambdaInstance(-1030046272, false) {
          `$this$SubcomposeAsyncImage`: SubcomposeAsyncImageScope, _: AsyncImagePainter.State.Loading, `$composer`: Composer, `$changed`: Int ->
        if (((`$changed` and 129) xor 128 != 0) || !`$composer`.skipping) {
          if (isTraceInProgress()) {
            traceEventStart(-1030046272, `$changed`, -1, "com.dortatra.tv.ui.screens.ComposableSingletons\$TVCloudBrowseScreenKt.lambda-2.<anonymous> (TVCloudBrowseScreen.kt:627)")
          }

          Box(modifier = Modifier.fillMaxSize().background(surfaceElev), `$composer`, 6)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          `$composer`.skipToGroupEnd()
        }
      } as Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, Composer, Int, Unit>
}
