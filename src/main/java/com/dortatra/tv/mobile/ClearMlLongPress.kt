/*
 * Dismisses the list long-press menu by resetting the held CloudListStore entry to null.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudListStore

internal class ClearMlLongPress(
    private val mlLongPress: MutableState<CloudListStore.Entry?>,
) : () -> Unit {
    override fun invoke() { mlLongPress.value = null }
}
