/*
 * Copies each focus flag it receives into upNextPreviewFocused, overwriting the previous value.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

internal class UpNextPreviewFocusChange(private val upNextPreviewFocused: MutableState<Boolean>) :
    ((Boolean) -> Unit) {
    override fun invoke(focused: Boolean) {
        upNextPreviewFocused.value = focused
    }
}
