package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.dortatra.tv.data.NextEpisodeContext

// Hides the Up Next preview for the current episode and returns focus
// to the player.
internal class DismissUpNextPreview(
    private val cAlive: NextEpisodeContext.Context,
    private val boxScope: BoxScope,
    private val nextEpDismissedForId: MutableState<String?>,
    private val upNextPreviewFocused: MutableState<Boolean>,
    private val rootFocus: FocusRequester,
) : (() -> Unit) {
    override fun invoke() {
        // Keyed by the current episode's Xtream id, which is null when there is no current
        // episode.
        nextEpDismissedForId.value = cAlive.current?.xtreamId
        upNextPreviewFocused.value = false
        // Focus is best effort. If the request throws, the preview stays hidden anyway.
        runCatching { rootFocus.requestFocus() }
    }
}
