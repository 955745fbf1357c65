/*
 * Creates a new Compose mutable string state that starts empty each time it is invoked.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.mutableStateOf

internal object SearchQueryFactory : () -> androidx.compose.runtime.MutableState<String> {
    override fun invoke(): androidx.compose.runtime.MutableState<String> = mutableStateOf("")
}
