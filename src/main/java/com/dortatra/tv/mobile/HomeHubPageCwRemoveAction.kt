/*
 * Removes the target through the supplied callback and then clears the long-press state. The
 * callback runs while that state may still hold the target.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

import com.dortatra.tv.data.WatchProgressStore

internal class HomeHubPageCwRemoveAction(
    val onRemoveCw: (WatchProgressStore.Entry) -> Unit,
    val target: WatchProgressStore.Entry,
    val cwLongPressTarget: MutableState<WatchProgressStore.Entry?>,
) : () -> Unit {
    override fun invoke() {
        onRemoveCw(target)
        cwLongPressTarget.value = null
    }
}
