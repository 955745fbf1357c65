/*
 * Holds fixed composable content for the license details screen: a bold white 28sp heading and
 * four uppercase button captions.
 */
package com.dortatra.tv.ui.canada

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Each lambda is built once, when this object loads, and then reused.
 */
object `ComposableSingletons$CanadaLicenseDetailsScreenKt` {
    internal val lambda_1: @Composable () -> Unit = {
        Text("My DortaTra Canada License", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * These four take a RowScope receiver, so they fit slots such as Material3 button content and
     * emit only the caption text.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = { Text("DEACTIVATE") }

    internal val lambda_3: @Composable RowScope.() -> Unit = { Text("CANCEL") }

    internal val lambda_4: @Composable RowScope.() -> Unit = { Text("YES, DEACTIVATE") }

    internal val lambda_5: @Composable RowScope.() -> Unit = { Text("KEEP LICENSE") }
}
