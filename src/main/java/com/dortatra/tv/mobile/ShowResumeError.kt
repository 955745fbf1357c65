/*
 * Failure handler for resuming: it ends the resolving state, then shows the given message as a
 * long toast.
 */
package com.dortatra.tv.mobile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class ShowResumeError(
    private val ctx: Context,
    private val cloudResolving: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(msg: String) {
        cloudResolving.value = false
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
    }
}
