package com.dortatra.tv.ui.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties

/** D-pad Up from this element goes to [up], where the default search could leave the screen's controls. */
fun Modifier.safeFocusTraversal(up: FocusRequester): Modifier = focusProperties { this.up = up }
