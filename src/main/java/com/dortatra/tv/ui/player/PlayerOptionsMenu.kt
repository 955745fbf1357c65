/*
 * Shows a dialog listing the player's audio and subtitle tracks, and applies a choice by
 * rebuilding the player's trackSelectionParameters. Picking a track turns its type back on and
 * sets an override for that track's group; picking subtitles Off disables the text type. Each pick
 * closes the dialog at once.
 */
package com.dortatra.tv.ui.player

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

/**
 * The player's options: the audio tracks and subtitles the player found in the stream, to pick
 * one (or subtitles off); the one playing is ticked.
 */
@Composable
fun PlayerOptionsMenu(player: ExoPlayer, onDismiss: () -> Unit) {
    // Tracks are read once when the menu opens; they, and the ticks taken from isTrackSelected,
    // stay as they were while the dialog is shown.
    val groups = remember { player.currentTracks.groups }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Options") },
        text = {
            Column {
                // Audio is listed before Subtitles, and only the subtitle section gets an Off
                // entry.
                listOf(C.TRACK_TYPE_AUDIO to "Audio", C.TRACK_TYPE_TEXT to "Subtitles").forEach { (type, heading) ->
                    Text(heading)
                    if (type == C.TRACK_TYPE_TEXT) {
                        // Off is ticked while text tracks are disabled as a whole type; buildUpon
                        // carries every other parameter over unchanged.
                        val off = C.TRACK_TYPE_TEXT in player.trackSelectionParameters.disabledTrackTypes
                        TextButton(onClick = {
                            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon().setTrackTypeDisabled(type, true).build()
                            onDismiss()
                        }) { Text((if (off) "✓ " else "") + "Off") }
                    }
                    // Only groups of this section's type, and only tracks the player reports as
                    // supported, are listed.
                    groups.filter { it.type == type }.forEach { group ->
                        (0 until group.length).filter { group.isTrackSupported(it) }.forEach { i ->
                            val format = group.getTrackFormat(i)
                            // Re-enabling the type undoes an earlier Off, and setOverrideForType
                            // replaces any override for this type with this track. The name falls
                            // back from label to language to a 1-based number, so an unnamed first
                            // track reads Track 1.
                            TextButton(onClick = {
                                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                                    .setTrackTypeDisabled(type, false)
                                    .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, i))
                                    .build()
                                onDismiss()
                            }) { Text((if (group.isTrackSelected(i)) "✓ " else "") + (format.label ?: format.language ?: "Track ${i + 1}")) }
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } },
    )
}
