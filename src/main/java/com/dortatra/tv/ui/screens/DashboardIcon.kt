/*
 * Keeps a cyan dashboard icon as a composable lambda value that takes no parameters, ready for any
 * composable slot.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dortatra.tv.ui.theme.cyan

/**
 * A null description hides the icon from accessibility services; the 24 dp size and tint cannot be
 * changed by callers.
 */
internal val DashboardIcon = @Composable { Icon(imageVector = Icons.Default.Dashboard, contentDescription = null, modifier = Modifier.size(24.dp), tint = cyan) }
