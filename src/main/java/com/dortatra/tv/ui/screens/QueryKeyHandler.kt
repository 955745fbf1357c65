package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

class QueryKeyHandler(
    private val queryDelegate: MutableState<String>
) : (String) -> Unit {
    /**
     * Each key press reads the current query and writes the new one; "⌫" on an empty query leaves
     * it unchanged.
     */
    override fun invoke(k: String) {
        queryDelegate.value =
            // "⌫" deletes the last character, "×" clears the query, any other key is appended
            when (k) {
                "⌫" -> if (queryDelegate.value.isNotEmpty()) queryDelegate.value.dropLast(1) else queryDelegate.value
                "×" -> ""
                else -> queryDelegate.value + k
            }
    }
}
