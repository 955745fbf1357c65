/*
 * When invoked, stores the given themed list's id in the shared focused-theme state.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.ThemedList

internal class ThemeFocusCallback(
    private val list: ThemedList,
    private val focusedThemeIdState: MutableState<String?>
) : Function0<Unit> {
    override operator fun invoke() {
        focusedThemeIdState.value = list.id
    }
}
