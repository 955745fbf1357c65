package com.dortatra.tv.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Makes a focusable element fire [onClick] on Enter / D-pad Center (key up),
 * in addition to a regular touch [Modifier.clickable].
 */
@Composable
fun Modifier.clickableWithEnter(onClick: () -> Unit): Modifier {
    // Remembered so the same source survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    return this
        .onKeyEvent { e ->
            if (e.type != KeyEventType.KeyUp) return@onKeyEvent false
            when (e.key) {
                Key.Enter, Key.DirectionCenter, Key.NumPadEnter -> {
                    onClick()
                    true
                }
                else -> false
            }
        }
        .clickable(
            interactionSource = interactionSource,
            indication = null, // No ripple indication.
            onClick = onClick,
        )
}

/**
 * Like [clickableWithEnter], but also fires [onLongPress] on Hold-Enter (D-Pad Center
 * held ≥ 500 ms OR D-Pad Menu) and on a touch long press.
 *
 * Convention:
 *   • A short press of the Enter key → [onClick]
 *   • Holding Enter (≥ 500 ms) → [onLongPress]
 *   • The remote's Menu key  → [onLongPress]
 */
@Composable
fun Modifier.clickableWithEnterAndLongPress(
    onClick: () -> Unit,
    onLongPress: () -> Unit,
): Modifier {
    val interactionSource = remember { MutableInteractionSource() }
    val keyDownAtMs = remember { mutableStateOf(0L) }
    return this
        .onPreviewKeyEvent { e ->
            // D-pad Menu — immediate long-press regardless of hold duration.
            if (e.type == KeyEventType.KeyUp && e.key == Key.Menu) {
                // Only the Menu KeyUp fires; Menu KeyDown passes through unhandled.
                onLongPress()
                return@onPreviewKeyEvent true
            }
            // Enter/Center — track hold-duration via KeyDown / KeyUp to discriminate
            // Short-press (< threshold) from Hold-Enter (>= threshold).
            if (e.key != Key.Enter && e.key != Key.DirectionCenter && e.key != Key.NumPadEnter) {
                return@onPreviewKeyEvent false
            }
            when (e.type) {
                KeyEventType.KeyDown -> {
                    // Auto-repeat KeyDowns during a hold keep the first timestamp. Zero means no
                    // press is being tracked.
                    if (keyDownAtMs.value == 0L) {
                        keyDownAtMs.value = System.currentTimeMillis()
                    }
                    false // Don't consume KeyDown so combinedClickable still works.
                }
                KeyEventType.KeyUp -> {
                    val downAt = keyDownAtMs.value
                    val elapsed = System.currentTimeMillis() - downAt
                    // Cleared on every KeyUp so the next press is timed from its own KeyDown.
                    keyDownAtMs.value = 0L
                    // A KeyUp without a tracked KeyDown is never a hold.
                    if (downAt != 0L && elapsed >= 500L) {
                        // For example, KeyDown at 1000 ms and KeyUp at 1600 ms gives 600 ms, which
                        // is a long press. KeyUp at 1300 ms gives 300 ms and is not consumed.
                        onLongPress()
                        true
                    } else {
                        // Left unconsumed so the short press still reaches combinedClickable as a
                        // click.
                        false
                    }
                }
                else -> false
            }
        }
        .combinedClickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
            onLongClick = onLongPress,
        )
}
