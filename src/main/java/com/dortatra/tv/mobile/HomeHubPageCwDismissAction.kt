/*
 * Clears the long-pressed continue-watching entry and passes for a plain () -> Unit callback.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

import com.dortatra.tv.data.WatchProgressStore

internal class HomeHubPageCwDismissAction(
    val cwLongPressTarget: MutableState<WatchProgressStore.Entry?>,
) : () -> Unit {
    override fun invoke() {
        cwLongPressTarget.value = null
    }
}
