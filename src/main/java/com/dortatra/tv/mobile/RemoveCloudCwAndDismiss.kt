/*
 * Removes the captured continue-watching entry through the supplied callback, then closes its
 * long-press menu by clearing the held entry.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudProgressStore

internal class RemoveCloudCwAndDismiss(
    private val onRemoveCloudCw: (CloudProgressStore.Entry) -> Unit,
    private val c: CloudProgressStore.Entry,
    private val cloudCwLongPress: MutableState<CloudProgressStore.Entry?>,
) : () -> Unit {
    override fun invoke() { onRemoveCloudCw(c); cloudCwLongPress.value = null }
}
