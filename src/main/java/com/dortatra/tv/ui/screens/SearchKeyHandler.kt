package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Applies one on-screen key press to the query. Backspace on an empty query leaves it empty.
 */
internal class SearchKeyHandler(
    private val queryState: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(k: String) {
        val q = queryState.value
        // "⌫" removes the last character, "×" clears the query, any other key is appended
        queryState.value = when (k) {
            "⌫" -> if (q.isNotEmpty()) q.dropLast(1) else q
            "×" -> ""
            else -> q + k
        }
    }
}
