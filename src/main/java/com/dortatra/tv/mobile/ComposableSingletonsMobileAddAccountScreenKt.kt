package com.dortatra.tv.mobile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

/**
 * Each field is built once with the object, so every caller shares one lambda instance.
 */
object `ComposableSingletons$MobileAddAccountScreenKt` {
    /**
     * Passes the receiver AnimatedVisibilityScope straight on to MobileAddAccountContent.
     */
    @JvmField
    var lambda_1: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            MobileAddAccountContent(this)
        }

    internal fun getLambda_1() = lambda_1
}
