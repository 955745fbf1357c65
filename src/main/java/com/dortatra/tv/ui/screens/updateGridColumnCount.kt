package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Stores the computed column count [cols] into [gridColumnCount].
 */
internal fun updateGridColumnCount(gridColumnCount: MutableState<Int>, cols: Int) {
    // Values are not checked, so zero or negative cols are stored as given.
    gridColumnCount.value = cols
}
