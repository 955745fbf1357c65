/*
 * Supplies a lazy-list item lambda that adds a fixed 12 dp vertical gap.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object DiagnosticsSectionSpacer {
    /**
     * Kept in an object val, so every use shares one lambda instance.
     */
    val content: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(12.dp)) }
}
