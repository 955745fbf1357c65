/*
 * Failure callback that clears the resolving flag and stores the failure message in resolveError.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

private class ResolveFailedCallback(
    private val resolving: MutableState<Boolean>,
    private val resolveError: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(msg: String) {
        resolving.value = false
        resolveError.value = msg
    }
}
