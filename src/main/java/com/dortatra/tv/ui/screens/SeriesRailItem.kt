/*
 * Renders the Series rail of search results as a lazy list item; movies is used only to decide
 * whether this rail gets firstResultFocus.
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

internal class SeriesRailItem(
    private val series: List<CloudApi.Item>,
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
        // Remembered per ctx, nav and playlistId, so recomposition reuses one handler.
        val seriesClickHandler = remember(ctx, nav, playlistId) {
            SeriesClickHandler(ctx, nav, playlistId, debounced, historyVersion)
        }
        // Example: with movies empty and three series, this rail gets firstResultFocus; with one
        // or more movies it gets null and the movies rail holds the requester.
        CloudSearchRail(
            title = "Series",
            itemCount = series.size,
            items = series,
            firstFocus = if (movies.isEmpty()) firstResultFocus else null,
            focusable = resultsFocusable,
            onMyListToggle = toggleMyList,
            onItemClick = seriesClickHandler
        )
    }
}
