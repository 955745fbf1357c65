/*
 * Flips the shared state first, which recomposes the card, then passes the new value to
 * PlaybackDiag.setEnabled.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.PlaybackDiag

internal fun DiagToggle(ctx: Context, diagOn: MutableState<Boolean>) {
    val nextValue = !diagOn.value
    diagOn.value = nextValue
    PlaybackDiag.setEnabled(ctx, diagOn.value)
}
