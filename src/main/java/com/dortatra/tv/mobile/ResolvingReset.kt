/*
 * Wraps a Compose boolean state in a callable that sets it false.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

internal class ResolvingReset(private val resolving: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        resolving.value = false
    }
}
