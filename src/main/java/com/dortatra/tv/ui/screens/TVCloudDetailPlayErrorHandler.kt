/*
 * Reports a failed stream resolution: it ends the resolving state, stores the given message as the
 * error and blanks the progress message.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

internal class TVCloudDetailPlayErrorHandler(
    private val resolving: MutableState<Boolean>,
    private val resolveError: MutableState<String?>,
    private val resolveMsg: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(msg: String) {
        resolving.value = false
        resolveError.value = msg
        resolveMsg.value = ""
    }
}
