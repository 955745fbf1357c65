package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.dortatra.tv.data.TmdbCastMember

/** Each cast item's content: the cast card, its click handled with nav, playlistId and the cast cache. */
class SeriesCastIndexedContent(
    private val items: List<TmdbCastMember>,
    private val nav: NavController,
    private val playlistId: String,
) {
    /**
     * remember keyed on nav, playlistId and member keeps one click handler across recompositions,
     * building a new one only when one of these changes.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val member = items[index]
        SeriesCastCard(member = member, onClick = remember(nav, playlistId, member) { OpenPersonAction(nav, playlistId, member) })
    }
}
