package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.dortatra.tv.data.NextEpisodeContext

// Dismisses Up Next for the current episode and leaves the player.
internal class DismissUpNextAndPop(
    private val cAlive: NextEpisodeContext.Context,
    private val nav: NavController,
    private val nextEpDismissedForId: MutableState<String?>,
) : (() -> Unit) {
    override fun invoke() {
        // The dismissal is stored before popping, and is null when there is no current episode.
        nextEpDismissedForId.value = cAlive.current?.xtreamId
        nav.popBackStack()
    }
}
