/*
 * Draws a 24 dp play-circle icon whose tint follows the shared auto-resume flag.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary

internal class AutoResumeIcon(
    private val autoResume: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        // Reading autoResume.value here subscribes the icon, so toggling the flag elsewhere
        // recolours it cyan when on and textSecondary when off.
        val tint = if (autoResume.value) cyan else textSecondary
        Icon(Icons.Default.PlayCircle, null, Modifier.size(24.dp), tint)
    }
}
