/*
 * Callback that clears only the resolving flag and leaves any error state unchanged.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

private class ResolveResetCallback(
    private val resolving: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        resolving.value = false
    }
}
