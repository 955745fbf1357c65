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
 * These are shared slot lambdas for the cloud AI screen. They are created once and reused across
 * recompositions.
 */
internal object `ComposableSingletons$TVCloudAIScreenKt` {
  internal var lambda_1: Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, Composer, Int, Unit> =
      composableLambdaInstance(883566058, false) {
          `$this$SubcomposeAsyncImage`: SubcomposeAsyncImageScope, _: AsyncImagePainter.State.Loading, `$composer`: Composer, `$changed`: Int ->
        if (((`$changed` and 129) xor 128 != 0) || !`$composer`.skipping) {
          if (isTraceInProgress()) {
            traceEventStart(883566058, `$changed`, -1, "com.dortatra.tv.ui.screens.ComposableSingletons\$TVCloudAIScreenKt.lambda-1.<anonymous> (TVCloudAIScreen.kt:231)")
          }

          // While loading, the whole image area is filled with the elevated surface colour as a
          // placeholder.
          Box(modifier = Modifier.fillMaxSize().background(surfaceElev), `$composer`, 6)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          `$composer`.skipToGroupEnd()
        }
      } as Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, Composer, Int, Unit>
  /**
   * The error slot draws nothing, so a failed image leaves the area empty instead of keeping the
   * loading fill.
   */
  internal var lambda_2: Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Error, Composer, Int, Unit> =
      composableLambdaInstance(1875526816, false) {
          `$this$SubcomposeAsyncImage`: SubcomposeAsyncImageScope, _: AsyncImagePainter.State.Error, `$composer`: Composer, `$changed`: Int ->
        if (((`$changed` and 129) xor 128 != 0) || !`$composer`.skipping) {
          if (isTraceInProgress()) {
            traceEventStart(1875526816, `$changed`, -1, "com.dortatra.tv.ui.screens.ComposableSingletons\$TVCloudAIScreenKt.lambda-2.<anonymous> (TVCloudAIScreen.kt:232)")
          }

          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          `$composer`.skipToGroupEnd()
        }
      } as Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Error, Composer, Int, Unit>
}
