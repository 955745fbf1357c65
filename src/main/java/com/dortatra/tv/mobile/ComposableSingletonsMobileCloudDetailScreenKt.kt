package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

/**
 * Loading and Error slots come in pairs; only lambda_7 draws anything, a full-size dark box while
 * loading.
 */
object `ComposableSingletons$MobileCloudDetailScreenKt` {
    /**
     * Empty slot: a loading image shows no placeholder here.
     */
    @JvmField
    var lambda_1: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        { state ->
        }

    @JvmField
    var lambda_2: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        { state ->
        }

    /**
     * Takes the state implicitly and ignores it; it draws nothing, as lambda_1 does.
     */
    @JvmField
    var lambda_3: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        {
        }

    @JvmField
    var lambda_4: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        {
        }

    @JvmField
    var lambda_5: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        { state ->
        }

    @JvmField
    var lambda_6: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        { state ->
        }

    // Dark placeholder shown while the image loads
    @JvmField
    var lambda_7: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        { state ->
            Box(
                modifier = Modifier.fillMaxSize().background(Color(0xFF1B2740)),
            )
        }

    /**
     * On error the dark box from lambda_7 is dropped and nothing replaces it, leaving a blank
     * area.
     */
    @JvmField
    var lambda_8: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        { state ->
        }

    internal fun getLambda_1() = lambda_1

    internal fun getLambda_2() = lambda_2

    internal fun getLambda_3() = lambda_3

    internal fun getLambda_4() = lambda_4

    internal fun getLambda_5() = lambda_5

    internal fun getLambda_6() = lambda_6

    internal fun getLambda_7() = lambda_7

    internal fun getLambda_8() = lambda_8
}
