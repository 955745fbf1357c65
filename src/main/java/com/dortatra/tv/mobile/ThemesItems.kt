/*
 * Draws one backdrop card per themed list in a lazy list, passing a ThemeClick that carries the
 * same controller and playlist id.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.data.ThemedList

class ThemesItems(
    private val items: List<ThemedList>,
    private val nav: NavController,
    private val playlistId: String
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index alone picks the item, and scope is unused.
        val t = items[index]
        BackdropCard(
            t.title,
            t.subtitle,
            t.heroBackdropUrl,
            t.accent,
            ThemeClick(nav, playlistId, t)
        )
    }
}
