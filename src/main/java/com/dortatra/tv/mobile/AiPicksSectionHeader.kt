/*
 * Renders the "✦ AI PICKS" grid header. Because aiResultsState.value is read during composition,
 * the count shown follows each new result list.
 */
package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dortatra.tv.data.CloudApi

private class AiPicksSectionHeader(private val aiResultsState: MutableState<List<CloudApi.Item>>) {
    @Composable public operator fun LazyGridItemScope.invoke() = CloudSearchSectionHeader("✦ AI PICKS", aiResultsState.value.size)
}
