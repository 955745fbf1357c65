/*
 * Shows the first-play cloud search for the request CloudSearchGate holds, and nothing when none
 * is pending. Its phase moves from PROMPT to SEARCHING when the user asks, then to FOUND or FAILED
 * as CloudPlay.resolve returns. Each exit dismisses the gate before calling the request's onOk,
 * onCancel or onError. Local state is keyed on the request's id, so a new request starts over at
 * the prompt.
 */
package com.dortatra.tv.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.surfaceNavy
import kotlinx.coroutines.launch

/**
 * The first-play cloud search dialog of the request pending in [CloudSearchGate]: the user starts
 * the search, follows its steps, and the found stream is handed to the request's onOk; a failure
 * goes to onError and Back or CANCEL to onCancel.
 */
@Composable
fun CloudSearchOverlay() {
    val p = CloudSearchGate.pending.value ?: return
    val scope = rememberCoroutineScope()
    var phase by remember(p.id) { mutableStateOf(Phase.PROMPT) }
    var steps by remember(p.id) { mutableStateOf(emptyList<Step>()) }
    var failure by remember(p.id) { mutableStateOf("") }
    val title = p.req.title

    fun search() {
        phase = Phase.SEARCHING
        // Step states drive the marks below: 1 shows "…" for the running search, and 0 shows a
        // plain dot for the step not yet started.
        steps = listOf(Step("Searching the cloud", title, 1), Step("Finding a stream", null, 0))
        scope.launch {
            // On success, resolve also records the title as found in CloudPlay, so later plays
            // skip this dialog. The gate is dismissed before onOk runs. On failure the dialog
            // stays open in FAILED, showing the message.
            CloudPlay.resolve(p.req).fold(
                onSuccess = { r ->
                    steps = listOf(Step("Searching the cloud", title, 2), Step("Finding a stream", r.quality, 2))
                    phase = Phase.FOUND
                    CloudSearchGate.dismiss()
                    p.onOk(r)
                },
                onFailure = { e ->
                    failure = e.message ?: "Nothing found"
                    steps = listOf(Step("Searching the cloud", title, 3), Step("Finding a stream", failure, 3))
                    phase = Phase.FAILED
                },
            )
        }
    }

    // cancel reports the user backing out. close reports the failure text and is offered only
    // after a failed search.
    val cancel = { CloudSearchGate.dismiss(); p.onCancel() }
    val close = { CloudSearchGate.dismiss(); p.onError(failure) }
    // Always enabled while the overlay is composed, so Back does not reach the screen beneath. In
    // every phase but FAILED it cancels, including mid-search.
    BackHandler(true) { if (phase != Phase.FAILED) cancel() else close() }

    // The dimmed full-screen box is clickable with no indication, so taps outside the dialog are
    // taken here and do not reach the screen below.
    Box(
        Modifier.fillMaxSize().background(Color(0xD9000000))
            .clickable(remember { MutableInteractionSource() }, null, onClick = CloudSearchDialogNoOp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier.fillMaxWidth(0.9f).widthIn(max = 480.dp)
                .background(surfaceNavy, RoundedCornerShape(20.dp)).padding(24.dp),
        ) {
            Text("☁ CLOUD SEARCH", color = cyan, fontSize = 12.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
            Spacer(Modifier.height(8.dp))
            Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            if (phase == Phase.PROMPT) {
                // The resume flag only changes the wording of the prompt; the search itself is the
                // same.
                val verb = if (p.req.resume) "resume" else "play"
                Text("To $verb this title, the cloud is searched for a stream first. Search now?", color = Color(0xFFCBD5E1), fontSize = 14.sp)
            }
            steps.forEach { s ->
                val mark = when (s.state) { 2 -> "✓"; 3 -> "✕"; 1 -> "…"; else -> "·" }
                Text("$mark ${s.label}" + (s.detail?.let { " — $it" } ?: ""), color = if (s.state == 3) Color(0xFFEF4444) else Color.White, fontSize = 14.sp)
            }
            Spacer(Modifier.height(18.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // FOUND and SEARCHING share the else branch and offer only CANCEL. On success the
                // gate is dismissed, so FOUND is what remains drawn only until the overlay leaves.
                when (phase) {
                    Phase.PROMPT -> {
                        Button(onClick = ::search) { Text("SEARCH") }
                        OutlinedButton(onClick = cancel) { Text("CANCEL") }
                    }
                    Phase.FAILED -> Button(onClick = close) { Text("CLOSE") }
                    else -> OutlinedButton(onClick = cancel) { Text("CANCEL") }
                }
            }
        }
    }
}
