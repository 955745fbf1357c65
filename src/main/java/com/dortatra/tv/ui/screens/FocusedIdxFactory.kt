/*
 * Creates a new Compose mutable integer state that starts at -1 each time it is invoked.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.mutableStateOf

internal object FocusedIdxFactory : () -> androidx.compose.runtime.MutableState<Int> {
    override fun invoke(): androidx.compose.runtime.MutableState<Int> = mutableStateOf(-1)
}
