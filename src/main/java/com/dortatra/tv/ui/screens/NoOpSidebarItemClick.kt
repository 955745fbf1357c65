package com.dortatra.tv.ui.screens

import com.dortatra.tv.ui.screens.home.SidebarItem

/** Sidebar item click handler that does nothing. */
private object NoOpSidebarItemClick : (SidebarItem) -> Unit {
    /**
     * Ignores every item, and the object form shares one instance.
     */
    override fun invoke(item: SidebarItem) {}
}
