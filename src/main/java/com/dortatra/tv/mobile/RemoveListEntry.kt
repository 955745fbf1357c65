package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudListStore

internal class RemoveListEntry(
    private val ctx: Context,
    private val cwVersion: MutableState<Int>,
) : (CloudListStore.Entry) -> Unit {
    override fun invoke(e: CloudListStore.Entry) {
        // Removal goes by mediaType and tmdbId rather than the entry object, and the store changes
        // before the version bump below.
        CloudListStore.remove(ctx, e.mediaType, e.tmdbId)
        // Bump the shared signal so everything reading cwVersion
        // rebuilds from the now-shorter list.
        cwVersion.value = cwVersion.value + 1
    }
}
