/*
 * Dismisses the cloud continue-watching long-press menu by setting its held entry back to null.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.CloudProgressStore

internal class ClearCloudCwLongPress(
    private val cloudCwLongPress: MutableState<CloudProgressStore.Entry?>,
) : () -> Unit {
    override fun invoke() { cloudCwLongPress.value = null }
}
