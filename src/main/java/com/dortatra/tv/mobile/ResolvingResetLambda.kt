/*
 * Wraps a Compose boolean state as a no-argument callback that clears it.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

private class ResolvingResetLambda(
    private val resolving: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        resolving.value = false
    }
}
