/*
 * Shows a red "● REC" badge in the top-end corner only while DemoController's phase flow reports
 * RECORDING. Tapping the badge calls DemoController.stopRecording with the application context.
 * The phase is read as Compose state, so the badge appears and disappears as the phase changes,
 * with no other call needed.
 */
package com.dortatra.tv.demo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A "● REC" badge in the top corner while the demo recorder runs; tapping it stops the recording. */
@Composable
fun DemoRecorderOverlay() {
    val phase by DemoController.phase.collectAsState()
    // Returning early emits nothing, so in every other phase the overlay takes no space and
    // receives no taps.
    if (phase != DemoController.Phase.RECORDING) return
    val ctx = LocalContext.current
    // The full-size Box only places the badge in the corner and has no click handler of its own.
    // The tap target is the padded Text alone.
    Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.TopEnd) {
        Text(
            "● REC  (tap to stop)",
            color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold,
            modifier = Modifier
                .background(Color(0xFFDC2626), RoundedCornerShape(8.dp))
                .clickable { DemoController.stopRecording(ctx.applicationContext) }
                .padding(horizontal = 10.dp, vertical = 6.dp),
        )
    }
}
