package com.dortatra.tv.ui.screens.home

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** The home layouts ([LayoutPrefsStore] modes) and their names. */
private val LAYOUTS = listOf("topbar" to "Top Bar", "sidebar" to "Left Sidebar")

/** Picks the home's layout; the current one is ticked. [isTV] is true on the TV's settings. */
@Composable
fun LayoutChooserDialog(currentMode: String, isTV: Boolean, onPick: (String) -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (isTV) "Home layout" else "Layout") },
        text = {
            Column {
                LAYOUTS.forEach { (mode, label) ->
                    TextButton(onClick = { onPick(mode) }) { Text(if (mode == currentMode) "✓ $label" else label) }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
