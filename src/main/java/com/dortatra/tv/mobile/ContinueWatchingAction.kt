package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.WatchProgressStore

internal class ContinueWatchingAction(
    private val entry: WatchProgressStore.Entry,
    private val actionEntry: MutableState<WatchProgressStore.Entry?>
) {
    // Selects this entry as the current action target.
    operator fun invoke() {
        // Replaces any earlier selection; composables reading actionEntry recompose.
        actionEntry.value = entry
    }
}
