package com.dortatra.tv.ui

import androidx.compose.foundation.border
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/** True on phones and tablets with a finger touchscreen; false on TVs and D-pad devices. */
val LocalIsTouchDevice = compositionLocalOf { false }

/**
 * D-pad focus look of a control: it grows to [scale] while focused and, with [outline], gets a
 * white [shape] border. [focusRequester], when given, is attached to the control.
 */
fun Modifier.tvFocusable(
    scale: Float,
    shape: Shape,
    outline: Boolean,
    focusRequester: FocusRequester?,
): Modifier = composed {
    var focused by remember { mutableStateOf(false) }
    this
        .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
        .onFocusChanged { focused = it.isFocused }
        .graphicsLayer {
            scaleX = if (focused) scale else 1f
            scaleY = if (focused) scale else 1f
        }
        .then(if (outline && focused) Modifier.border(2.dp, Color.White, shape) else Modifier)
}
