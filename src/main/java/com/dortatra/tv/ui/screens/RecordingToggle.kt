/*
 * Stops an active recording through DemoController using the application context. Otherwise it
 * asks MainActivity to request recording permission.
 */
package com.dortatra.tv.ui.screens

import android.content.Context
import com.dortatra.tv.MainActivity
import com.dortatra.tv.demo.DemoController

internal fun RecordingToggle(isRecording: Boolean, ctx: Context) {
    if (isRecording) {
        DemoController.stopRecording(ctx.applicationContext)
    } else {
        // With any other context, a start request does nothing.
        if (ctx is MainActivity) {
            ctx.requestDemoRecordingPermission()
        }
    }
}
