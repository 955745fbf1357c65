/*
 * Cancels stream resolution by clearing the resolving flag and blanking the progress message, and
 * leaves any earlier error as is.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

internal class TVCloudDetailPlayCancelHandler(
    private val resolving: MutableState<Boolean>,
    private val resolveMsg: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        resolving.value = false
        resolveMsg.value = ""
    }
}
