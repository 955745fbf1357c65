/*
 * Stores the themed list it is called with in focusedTheme, replacing any list stored there
 * before.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.ThemedList

internal class ThemedListFocused(private val focusedTheme: MutableState<ThemedList?>) : Function1<ThemedList, Unit> {
    override fun invoke(list: ThemedList) {
        focusedTheme.value = list
    }
}
