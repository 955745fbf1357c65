package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.PlayerBuilder

// Branches on the dev channel: "ss_movies" there, "hushplus" otherwise.
internal class SetCurrentPageSsMoviesOrHushplus(private val currentPage: MutableState<String>) : () -> Unit {
    override fun invoke() {
        // isDevChannel is checked on every call, not when this object is built.
        currentPage.value = if (PlayerBuilder.isDevChannel()) "ss_movies" else "hushplus"
    }
}
