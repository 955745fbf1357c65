/*
 * Sets a graphics layer's alpha from the shared art alpha state each time the layer block runs.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class ArtAlphaGraphicsLayer(
    private val artAlphaState: State<Float>,
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = artAlphaState.value
    }
}
