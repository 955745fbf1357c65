/*
 * Keeps a cyan person-add icon as a composable lambda value that takes no parameters, ready for
 * any composable slot.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dortatra.tv.ui.theme.cyan

/**
 * A null description marks the icon as decorative; callers cannot change its fixed 24 dp size or
 * tint.
 */
internal val PersonAddIcon = @Composable { Icon(imageVector = Icons.Default.PersonAdd, contentDescription = null, modifier = Modifier.size(24.dp), tint = cyan) }
