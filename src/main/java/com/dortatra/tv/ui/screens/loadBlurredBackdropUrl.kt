package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Stores the backdrop [url] into [urlState] after a short [delay], unless it is null or blank.
 */
internal suspend fun loadBlurredBackdropUrl(
    url: String?,
    urlState: MutableState<String>,
) {
    delay(400)
    // A null or blank url keeps the previously stored backdrop instead of clearing it.
    if (!url.isNullOrBlank()) urlState.value = url
}
