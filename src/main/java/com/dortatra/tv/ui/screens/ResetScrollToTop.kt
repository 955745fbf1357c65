package com.dortatra.tv.ui.screens

import androidx.compose.foundation.ScrollState

/** Scroll the detail page back to the top. */
internal suspend fun resetScrollToTop(scrollState: ScrollState) {
    // Suspends until the animation ends; cancelling the calling coroutine stops it midway.
    scrollState.animateScrollTo(0)
}
