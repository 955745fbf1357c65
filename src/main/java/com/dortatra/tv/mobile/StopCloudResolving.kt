/*
 * Ends the cloud resolving state by setting its flag to false.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

internal class StopCloudResolving(
    private val cloudResolving: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { cloudResolving.value = false }
}
