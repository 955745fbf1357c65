/*
 * Removes the captured list entry through the supplied callback, then closes its long-press menu
 * by setting the held entry back to null.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudListStore

internal class RemoveCloudListEntryAndDismiss(
    private val onRemoveCloudList: (CloudListStore.Entry) -> Unit,
    private val e: CloudListStore.Entry,
    private val mlLongPress: MutableState<CloudListStore.Entry?>,
) : () -> Unit {
    override fun invoke() { onRemoveCloudList(e); mlLongPress.value = null }
}
