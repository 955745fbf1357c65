/*
 * Supplies a 12 dp vertical gap as lazy list item content.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver lets this be handed directly to an item block.
 */
internal val ItemSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(12.dp)) }
