/*
 * A no-argument callback that calls bailUpNext with the shared up-next visibility state.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

internal class UpNextBailOnTap(val upNextTransitionVisible: MutableState<Boolean>) : () -> Unit {
override fun invoke() {
                bailUpNext(upNextTransitionVisible)
            }
}
