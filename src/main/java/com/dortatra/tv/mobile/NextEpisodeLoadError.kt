/*
 * Error callback for next-episode loading that ignores the incoming message and reports a fixed
 * text through nextEpLoadFail, passing along the loading flag.
 */
package com.dortatra.tv.mobile

import android.content.Context
import androidx.compose.runtime.MutableState

internal class NextEpisodeLoadError(
    private val context: Context,
    private val nextEpLoading: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(msg: String) {
        context.nextEpLoadFail(
            nextEpLoading,
            "Couldn't load the next episode. Try again from the detail page.",
        )
    }
}
