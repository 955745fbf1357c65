/*
 * Draws the movies section header, labelled MOVIES with the size of the given list; an empty list
 * shows zero.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.dortatra.tv.data.CloudApi

internal class CloudSearchMoviesHeader(
    private val movies: List<CloudApi.Item>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        CloudSearchSectionHeader("MOVIES", movies.size)
    }
}
