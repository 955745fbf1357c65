/*
 * Switches currentPage to "discovery" when PlayerBuilder.isDevChannel() returns true, and to
 * "hushplus" otherwise. The check runs again on every call.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState
import com.dortatra.tv.data.PlayerBuilder

internal class DevChannelPage(private val currentPage: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        currentPage.value = if (PlayerBuilder.isDevChannel()) "discovery" else "hushplus"
    }
}
