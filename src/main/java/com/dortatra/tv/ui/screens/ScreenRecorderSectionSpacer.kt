/*
 * Inserts a 12 dp vertical gap as a lazy-list row.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver lets this be used directly as the content of a lazy-list item.
 */
internal val screenRecorderSectionSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(12.dp))
}
