package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudProgressStore

/** Marks a cloud Continue-Watching entry as the long-press target. */
internal fun setCloudCwLongPress(
    state: MutableState<CloudProgressStore.Entry?>,
    e: CloudProgressStore.Entry,
) { state.value = e }
