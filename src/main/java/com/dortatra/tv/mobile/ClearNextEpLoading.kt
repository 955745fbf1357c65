/*
 * Callback that ends next-episode loading by setting the shared loading flag to false.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

internal class ClearNextEpLoading(
    private val nextEpLoading: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        nextEpLoading.value = false
    }
}
