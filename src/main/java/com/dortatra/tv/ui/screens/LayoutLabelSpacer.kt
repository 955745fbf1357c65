/*
 * Supplies a 12 dp vertical gap, the same height as ItemSpacer, as lazy list item content.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Only the height is set, so this spacer adds vertical space between neighbouring items.
 */
internal val LayoutLabelSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(12.dp)) }
