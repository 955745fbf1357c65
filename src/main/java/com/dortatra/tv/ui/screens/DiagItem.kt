/*
 * Shows the diagnostics toggle card from a remembered boolean state and passes that same state to
 * DiagToggle on each click.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.dortatra.tv.data.PlaybackDiag

@Composable
internal fun DiagItem(ctx: Context) {
    // With no keys, remember reads PlaybackDiag.isEnabled only when the card first enters
    // composition. Later changes arrive through DiagToggle writing this state.
    val diagOn: MutableState<Boolean> = remember { mutableStateOf(PlaybackDiag.isEnabled(ctx)) }
    val isOn = diagOn.value
    SettingsCard(
        title = "Record playback diagnostics",
        subtitle = if (isOn) "ON — every play attempt is logged (last 10)" else "OFF — turn on to capture the exact failure point",
        icon = { Icon(Icons.Default.Info, contentDescription = null) },
        onClick = { DiagToggle(ctx, diagOn) }
    )
}
