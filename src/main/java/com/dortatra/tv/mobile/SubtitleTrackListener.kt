package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import java.io.File

/**
 * Subtitle-status probe.
 *
 * Subtitles count as available when an SRT has been downloaded or any
 * text-track group carries an English track; they count as enabled
 * when any text track is selected.
 */
class SubtitleTrackListener internal constructor(
    private val downloadedSrt: MutableState<File?>,
    private val subsAvailable: MutableState<Boolean>,
    private val subsEnabled: MutableState<Boolean>,
) : Player.Listener {
    override fun onTracksChanged(tracks: Tracks) {
        val textGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }
        // A downloaded SRT makes subtitles available even when no text group exists.
        val hasDownloaded = downloadedSrt.value != null
        val hasEnglishTrack = textGroups.any { group ->
            (0 until group.length).any { i ->
                val lang = group.getTrackFormat(i).language?.lowercase().orEmpty()
                // The prefix match accepts "en", "en-us" and "eng", and lowercasing lets "EN-GB"
                // match too.
                lang.startsWith("en")
            }
        }
        subsAvailable.value = hasDownloaded || hasEnglishTrack
        // This is computed apart from availability, so it reflects any selected text track.
        subsEnabled.value = textGroups.any { group ->
            (0 until group.length).any { i -> group.isTrackSelected(i) }
        }
    }
}
