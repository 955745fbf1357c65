package com.dortatra.tv.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dortatra.tv.data.RecentChannelStore

// Section label above the Home hub's channel history row, showing how many entries it holds.
internal class HomeHubHistoryLabel(
    private val channelHistory: List<Pair<Int, RecentChannelStore.Meta>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The suffix counts entries, e.g. five channels give "· last 5".
        SectionLabel("CHANNEL HISTORY", "\u00b7 last " + channelHistory.size)
    }
}
