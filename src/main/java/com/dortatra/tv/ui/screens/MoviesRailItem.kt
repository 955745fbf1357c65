/*
 * Renders the Movies rail of search results as a lazy list item, with clicks sent to a
 * MovieClickHandler that is reused across recompositions.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavController
import com.dortatra.tv.data.CloudApi

internal class MoviesRailItem(
    private val movies: List<CloudApi.Item>,
    private val firstResultFocus: FocusRequester,
    private val resultsFocusable: Boolean,
    private val toggleMyList: (CloudApi.Item) -> Unit,
    private val ctx: Context,
    private val nav: NavController,
    private val playlistId: String,
    private val debounced: MutableState<String>,
    private val historyVersion: MutableState<Int>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) {
        // Keyed on ctx, nav and playlistId only; the handler reads the two state holders on each
        // click, so they need no key.
        val movieClickHandler = remember(ctx, nav, playlistId) {
            MovieClickHandler(ctx, nav, playlistId, debounced, historyVersion)
        }
        // This rail always gets firstResultFocus, while SeriesRailItem passes it on only when
        // movies is empty, so at most one rail holds the requester.
        CloudSearchRail(
            title = "Movies",
            itemCount = movies.size,
            items = movies,
            firstFocus = firstResultFocus,
            focusable = resultsFocusable,
            onMyListToggle = toggleMyList,
            onItemClick = movieClickHandler
        )
    }
}
