package com.dortatra.tv.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

/**
 * Each slot lambda is created once here and shared by every use, so SubcomposeAsyncImage is never
 * handed a new instance on recomposition.
 */
internal object `ComposableSingletons$TVBrowseScreenKt` {
  /**
   * Loading slot: shows the poster stub until the image arrives. The key given to
   * composableLambdaInstance is repeated in traceEventStart, so keep the two equal when changing
   * either.
   */
  internal var lambda_1: Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, Composer, Int, Unit> =
      composableLambdaInstance(-1710658034, false) {
          `$this$SubcomposeAsyncImage`: SubcomposeAsyncImageScope, it: AsyncImagePainter.State.Loading, `$composer`: Composer, `$changed`: Int ->
        if (((`$changed` and 129) xor 128 != 0) || !`$composer`.skipping) {
          if (isTraceInProgress()) {
            traceEventStart(-1710658034, `$changed`, -1, "com.dortatra.tv.ui.screens.ComposableSingletons\$TVBrowseScreenKt.lambda-1.<anonymous> (TVBrowseScreen.kt:1759)")
          }

          PosterStub(`$composer`, 0)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          // Moves the composer past this lambda's group so the content it already holds is kept as
          // it was.
          `$composer`.skipToGroupEnd()
        }
      } as Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, Composer, Int, Unit>
  /**
   * The error slot draws the same poster stub as loading, so a failed load looks the same as one
   * still in progress.
   */
  internal var lambda_2: Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Error, Composer, Int, Unit> =
      composableLambdaInstance(-2129210344, false) {
          `$this$SubcomposeAsyncImage`: SubcomposeAsyncImageScope, it: AsyncImagePainter.State.Error, `$composer`: Composer, `$changed`: Int ->
        if (((`$changed` and 129) xor 128 != 0) || !`$composer`.skipping) {
          if (isTraceInProgress()) {
            traceEventStart(-2129210344, `$changed`, -1, "com.dortatra.tv.ui.screens.ComposableSingletons\$TVBrowseScreenKt.lambda-2.<anonymous> (TVBrowseScreen.kt:1758)")
          }

          PosterStub(`$composer`, 0)
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          `$composer`.skipToGroupEnd()
        }
      } as Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Error, Composer, Int, Unit>
  /**
   * This Loading/Error pair draws nothing, leaving the image area empty until a successful result
   * replaces it.
   */
  internal var lambda_3: Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, Composer, Int, Unit> =
      composableLambdaInstance(-1586509064, false) {
          `$this$SubcomposeAsyncImage`: SubcomposeAsyncImageScope, _: AsyncImagePainter.State.Loading, `$composer`: Composer, `$changed`: Int ->
        if (((`$changed` and 129) xor 128 != 0) || !`$composer`.skipping) {
          if (isTraceInProgress()) {
            traceEventStart(-1586509064, `$changed`, -1, "com.dortatra.tv.ui.screens.ComposableSingletons\$TVBrowseScreenKt.lambda-3.<anonymous> (TVBrowseScreen.kt:2089)")
          }

          // Trace start and end stay paired even with no content, so the trace events remain
          // balanced.
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          `$composer`.skipToGroupEnd()
        }
      } as Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading, Composer, Int, Unit>
  internal var lambda_4: Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Error, Composer, Int, Unit> =
      composableLambdaInstance(-1332829054, false) {
          `$this$SubcomposeAsyncImage`: SubcomposeAsyncImageScope, _: AsyncImagePainter.State.Error, `$composer`: Composer, `$changed`: Int ->
        if (((`$changed` and 129) xor 128 != 0) || !`$composer`.skipping) {
          if (isTraceInProgress()) {
            traceEventStart(-1332829054, `$changed`, -1, "com.dortatra.tv.ui.screens.ComposableSingletons\$TVBrowseScreenKt.lambda-4.<anonymous> (TVBrowseScreen.kt:2088)")
          }

          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          `$composer`.skipToGroupEnd()
        }
      } as Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Error, Composer, Int, Unit>
}
