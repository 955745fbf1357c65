package com.dortatra.tv.ui.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambdas shared by PinDialog.
object `ComposableSingletons$PinDialogKt` {
    /**
     * Held once so every recomposition reuses the same lambda; false turns off change tracking for
     * it.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1451409274, false, `ComposableSingletons$PinDialogKt$1`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Its key differs from lambda_1, keeping the two lambdas distinct.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(999227534, false, `ComposableSingletons$PinDialogKt$2`.INSTANCE) as Function2<Composer, Int, Unit>
}
