/*
 * Callback with no arguments that writes its fixed season into the shared active-season state each
 * time it is invoked.
 */
package com.dortatra.tv.mobile

import androidx.compose.runtime.MutableState

internal class SelectSeasonAction(
    private val season: String,
    private val activeSeason: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        activeSeason.value = season
    }
}
