package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

// Called when resolving finishes: only clears the resolving flag.
internal class PlayResolveDone(
    private val resolving: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Any earlier error message is left as it was.
     */
    override fun invoke() { resolving.value = false }
}
