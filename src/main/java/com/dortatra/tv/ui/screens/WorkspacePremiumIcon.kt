/*
 * Keeps a cyan workspace-premium icon as a composable lambda value that takes no parameters, with
 * a fixed 24 dp size.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dortatra.tv.ui.theme.cyan

/**
 * Being private, this value is visible only inside this file, and its null description keeps
 * accessibility services from announcing it.
 */
private val WorkspacePremiumIcon = @Composable { Icon(imageVector = Icons.Default.WorkspacePremium, contentDescription = null, modifier = Modifier.size(24.dp), tint = cyan) }
