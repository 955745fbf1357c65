package com.dortatra.tv.ui.screens

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun focusKeyboardAfterDelay(keyboardFirstKeyFocus: FocusRequester) {
    // Cancellation during this 240 ms wait propagates, so focus is never requested.
    delay(240)
    // The target may not be attached yet; a failed focus request is ignored
    try {
        keyboardFirstKeyFocus.requestFocus()
    } catch (_: Throwable) { }
}
