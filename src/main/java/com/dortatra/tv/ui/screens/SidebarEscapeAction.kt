package com.dortatra.tv.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Sidebar-escape callback — bumps the local [sidebarEscapeTick] only
 * when [useSidebar] is true.
 */
internal class SidebarEscapeAction(
    private val useSidebar: Boolean,
    private val sidebarEscapeTick: MutableState<Int>,
) : () -> Unit {
    /**
     * Incrementing produces a new value on every escape, even repeated ones. A false useSidebar
     * does nothing.
     */
    override fun invoke() {
        if (useSidebar) sidebarEscapeTick.value = sidebarEscapeTick.value + 1
    }
}
