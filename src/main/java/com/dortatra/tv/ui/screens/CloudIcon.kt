/*
 * Keeps a cyan cloud icon as a composable lambda value that takes no parameters, so it can be
 * passed into any composable slot.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dortatra.tv.ui.theme.cyan

/**
 * A null description marks the icon as decorative for accessibility services; the size and tint
 * are fixed because the lambda accepts no modifier.
 */
internal val CloudIcon = @Composable { Icon(imageVector = Icons.Default.Cloud, contentDescription = null, modifier = Modifier.size(24.dp), tint = cyan) }
