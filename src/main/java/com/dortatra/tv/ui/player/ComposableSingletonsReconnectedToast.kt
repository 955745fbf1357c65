package com.dortatra.tv.ui.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambda shared by ReconnectedToast.
object `ComposableSingletons$ReconnectedToastKt` {
    /**
     * The cast fixes a three-argument shape whose first argument is an AnimatedVisibilityScope, so
     * this content needs that scope.
     */
    internal val lambda_1: Function3<AnimatedVisibilityScope, Composer, Int, Unit> =
        composableLambdaInstance(-633551197, false, `ComposableSingletons$ReconnectedToastKt$1`.INSTANCE) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>
}
