/*
 * Draws the genre at a given index as a backdrop card whose tap runs a GenresCardAction for this
 * list's kind.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.ui.screens.home.Genre

internal class GenresItemContent(
    private val items: List<Genre>,
    private val kind: String,
    private val nav: NavController,
    private val playlistId: String,
) {
    @Composable
    operator fun invoke(index: Int) {
        // The index must lie within items, or the lookup throws.
        val g = items[index]
        // Remembered per kind, genre, controller and playlist id, so one action instance survives
        // recomposition until one of these changes.
        val onClick = remember(kind, g, nav, playlistId) {
            GenresCardAction(kind, g, nav, playlistId)
        }
        BackdropCard(
            name = g.displayName,
            tagline = g.tagline,
            imageUrl = g.backdropUrl,
            accent = g.accent,
            onClick = onClick,
        )
    }
}
