package com.dortatra.tv.ui.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambda shared by PlayerOptionsMenu.
object `ComposableSingletons$PlayerOptionsMenuKt` {
    /**
     * Tracking is off because the singleton body holds nothing that changes between compositions.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1100742256, false, `ComposableSingletons$PlayerOptionsMenuKt$1`.INSTANCE) as Function2<Composer, Int, Unit>
}
