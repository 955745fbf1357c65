package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.WatchProgressStore

/** Marks a Continue-Watching entry as the long-press target. */
internal fun setCwLongPressTarget(
    state: MutableState<WatchProgressStore.Entry?>,
    e: WatchProgressStore.Entry,
) { state.value = e }
