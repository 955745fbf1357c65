/*
 * Supplies a lazy-list item lambda that adds a fixed 12 dp vertical gap below this section.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object MyContentSectionSpacer {
    /**
     * The height matches the diagnostics spacer, so a change here alone would make the section
     * gaps uneven.
     */
    val content: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(12.dp)) }
}
