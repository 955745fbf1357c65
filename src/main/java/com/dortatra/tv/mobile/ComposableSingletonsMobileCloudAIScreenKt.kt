package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

object `ComposableSingletons$MobileCloudAIScreenKt` {
    // Dark placeholder shown while the image loads
    @JvmField
    var lambda_1: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        { state ->
            Box(
                modifier = Modifier.fillMaxSize().background(Color(0xFF1B2740)),
            )
        }

    /**
     * The error slot draws nothing, so a failed load leaves the image area empty instead of
     * keeping the dark placeholder.
     */
    @JvmField
    var lambda_2: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        { state ->
        }

    internal fun getLambda_1() = lambda_1

    internal fun getLambda_2() = lambda_2
}
