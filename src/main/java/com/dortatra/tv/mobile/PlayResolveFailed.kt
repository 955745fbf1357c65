package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

// Called when resolving fails: stops resolving and keeps the error message.
internal class PlayResolveFailed(
    private val resolving: MutableState<Boolean>,
    private val resolveError: MutableState<String?>,
) : (String) -> Unit {
    /**
     * The flag is cleared and msg replaces any earlier error message.
     */
    override fun invoke(msg: String) { resolving.value = false; resolveError.value = msg }
}
