/*
 * Renders the "SERIES" grid header, showing series.size as the count, taken from the list given at
 * construction.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.dortatra.tv.data.CloudApi

private class SeriesSectionHeader(private val series: List<CloudApi.Item>) {
    @Composable public operator fun LazyGridItemScope.invoke() = CloudSearchSectionHeader("SERIES", series.size)
}
