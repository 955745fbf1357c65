/*
 * Takes a string, ignores it, and calls bailUpNext with the up-next visibility state.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

internal class UpNextBailOnText(val upNextTransitionVisible: MutableState<Boolean>) : (String) -> Unit {
override fun invoke(it: String) {
                bailUpNext(upNextTransitionVisible)
            }
}
