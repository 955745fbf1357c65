/*
 * Supplies loading and error slot lambdas for Coil's subcompose image loading. The loading slot
 * fills the whole slot with one solid dark color, and neither slot reads the painter state it
 * receives.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

object MobileCloudAIImageSlots {
    // Dark placeholder shown while the image loads
    val posterLoading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        { state ->
            Box(
                modifier = Modifier.fillMaxSize().background(Color(0xFF1B2740)),
            )
        }

    /**
     * Renders nothing, so once loading fails the dark placeholder disappears and the slot stays
     * empty.
     */
    val posterError: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        { state ->
        }
}
