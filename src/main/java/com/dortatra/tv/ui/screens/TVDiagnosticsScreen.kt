/*
 * Shows the stored crash report with buttons to go back, share it or delete it, then lists the
 * recent events below it. The report is read once into Compose state when the screen first
 * composes. Clear therefore deletes the stored log and also sets that state to null itself;
 * without the second step the old text would stay on screen until the screen was reopened.
 */
package com.dortatra.tv.ui.screens

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.EventLog
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary

/** The crash log, to read, send (through the system's share sheet) or clear, and the recent events. */
@Composable
fun TVDiagnosticsScreen(nav: NavController) {
    val ctx = LocalContext.current
    // remember has no key, so the crash log is read only on the first composition, not again on
    // each recomposition.
    var crash by remember { mutableStateOf(EventLog.crashLog(ctx)) }
    LazyColumn(
        Modifier.fillMaxSize().background(bgBlack),
        contentPadding = PaddingValues(horizontal = 48.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { Text("Crash log", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black) }
        item {
            Row {
                TextButton(onClick = { nav.popBackStack() }) { Text("Back", color = cyan) }
                // Send and Clear exist only while a report is held. After Clear, the null state
                // hides both buttons. The chooser carries FLAG_ACTIVITY_NEW_TASK so that
                // startActivity also works if the composition's context is not an Activity.
                crash?.let { report ->
                    TextButton(onClick = {
                        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, report)
                        ctx.startActivity(Intent.createChooser(send, "Send crash log").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }) { Text("Send", color = cyan) }
                    TextButton(onClick = { EventLog.clearCrashLog(ctx); crash = null }) { Text("Clear", color = cyan) }
                }
            }
        }
        // With no report, a placeholder line takes the text's place.
        item { Text(crash ?: "No crash recorded", color = textSecondary, fontSize = 13.sp, fontFamily = FontFamily.Monospace) }
        item { Text("RECENT EVENTS", color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 2.5.sp) }
        // The events are shown in the reverse of the order recent() returns them: a list a, b, c
        // is shown as c, b, a.
        items(EventLog.recent().reversed()) { Text(it, color = Color.White, fontSize = 13.sp) }
    }
}
