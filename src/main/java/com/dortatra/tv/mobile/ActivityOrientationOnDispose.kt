/*
 * Undoes an orientation change when the Compose effect that returned this result leaves
 * composition.
 */
package com.dortatra.tv.mobile

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult

internal class ActivityOrientationOnDispose(
    private val activity: Activity?,
    private val prevOri: Int?,
) : DisposableEffectResult {
    override fun dispose() {
        // A null prevOri resets the activity to unspecified orientation, and a null activity makes
        // this a no-op.
        activity?.requestedOrientation = prevOri ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
