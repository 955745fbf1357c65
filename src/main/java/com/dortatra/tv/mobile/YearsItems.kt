/*
 * Draws one backdrop card per movie year in a lazy list, each clicking through a YearClick built
 * from the shared controller and playlist id.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.dortatra.tv.ui.screens.home.MovieYear

class YearsItems(
    private val items: List<MovieYear>,
    private val nav: NavController,
    private val playlistId: String
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val year = items[index]
        // The search keyword fills the slot that ThemesItems gives a theme title.
        BackdropCard(
            year.searchKeyword,
            year.tagline,
            year.backdropUrl,
            year.accent,
            YearClick(nav, playlistId, year)
        )
    }
}
