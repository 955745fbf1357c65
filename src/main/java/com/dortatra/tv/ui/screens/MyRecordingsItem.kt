/*
 * Renders the "My recordings" settings card, and a tap opens the recordings screen for this
 * playlistId through OpenRecordingsAction.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

internal class MyRecordingsItem(
    private val nav: NavController,
    private val playlistId: String
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The handler is rebuilt only when nav or playlistId changes, so recompositions reuse one
        // click action.
        val onClick = remember(nav, playlistId) {
            OpenRecordingsAction(nav, playlistId)
        }
        SettingsCard("My recordings", "Cloud DVR — Live TV captures, 20 hours per profile", RecordIcon.content, onClick)
    }
}
