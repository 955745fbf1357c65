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
 * Loading and Error slots come in pairs; only posterLoading draws anything, a full-size dark box while
 * loading.
 */
object MobileCloudDetailImageSlots {
    /**
     * Empty slot: a loading image shows no placeholder here.
     */
    var lambda_1: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        { state ->
        }

    var lambda_2: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        { state ->
        }

    /**
     * Takes the state implicitly and ignores it; it draws nothing, as lambda_1 does.
     */
    var lambda_3: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        {
        }

    var lambda_4: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        {
        }

    var lambda_5: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        { state ->
        }

    var lambda_6: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        { state ->
        }

    // Dark placeholder shown while the image loads
    val posterLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        { state ->
            Box(
                modifier = Modifier.fillMaxSize().background(Color(0xFF1B2740)),
            )
        }

    /**
     * On error the dark box from posterLoading is dropped and nothing replaces it, leaving a blank
     * area.
     */
    val posterError: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        { state ->
        }
}
