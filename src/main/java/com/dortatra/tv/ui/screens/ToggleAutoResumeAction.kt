/*
 * Flips the shared auto-resume flag and saves the new value to AutoResumeStore, so the icon and
 * the stored setting stay in step.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.AutoResumeStore

internal class ToggleAutoResumeAction(
    private val ctx: Context,
    private val autoResume: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        autoResume.value = !autoResume.value
        AutoResumeStore.setEnabled(ctx, autoResume.value)
    }
}
