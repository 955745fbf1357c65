package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope

/**
 * The LazyVerticalGrid builder lambda for the person filmography screen:
 * one [CreditCard] per credit, each with a remembered click handler.
 */
internal class FilmographyGridBuilder(
    private val current: List<PersonHit>,
    private val cardW: Dp,
    private val cardH: Dp,
    private val scope: CoroutineScope,
    private val nav: NavController,
    private val playlistId: String,
    private val cloud: Boolean,
    private val requestPresetState: MutableState<Pair<String, String>?>,
) : (LazyGridScope) -> Unit {
    override fun invoke(grid: LazyGridScope) {
        val items = current; val cloud = cloud
        // Lazy grids reject duplicate keys, so the key combines title id, kind and character,
        // letting one title appear once per role.
        grid.itemsIndexed(
            items,
            // Stable key per credit.
            key = { _, ph -> "${ph.credit.tmdbId}-${ph.credit.kind}-${ph.credit.character}" },
        ) { _, ph ->
            // Click handler that opens the credit's title.
            val openMovie = remember(scope, nav, playlistId, cloud, ph) { FilmCardAction(ph, scope, nav, playlistId, cloud, requestPresetState) }
            // The handler is rebuilt only when scope, nav, playlistId, cloud or the credit
            // changes, so recomposition keeps the same onClick.
            CreditCard(ph, cardW, cardH, onClick = openMovie)
        }
    }
}
