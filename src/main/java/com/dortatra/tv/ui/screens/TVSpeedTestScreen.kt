/*
 * Measures latency and download rate against the hub and shows which streaming tiers that rate
 * meets. measureSpeed runs on the IO dispatcher: it sends three zero-byte requests and keeps the
 * fastest as the latency, then times one download of TEST_BYTES for the rate. The screen runs it
 * in an effect keyed on a counter. "Run again" bumps the counter, which clears the old result and
 * error and starts the effect again.
 */
package com.dortatra.tv.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.dortatra.tv.data.Endpoints
import com.dortatra.tv.data.SpeedTesterClient
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/** What a speed test measured: the quickest round trip and the download rate. */
internal data class SpeedResult(val latencyMs: Long, val mbps: Double)

/** The streaming tiers and the download rate each needs, in Mbit/s. */
private val TIERS = listOf("SD" to 3.0, "HD" to 8.0, "4K" to 25.0)
/**
 * The size of the timed download; a larger body gives a steadier rate but a longer test.
 */
private const val TEST_BYTES = 4_000_000

/** Times three empty requests and one download of [TEST_BYTES] from the hub's speed test. */
internal suspend fun measureSpeed(): SpeedResult = withContext(Dispatchers.IO) {
    val client = SpeedTesterClient()
    // Returns the elapsed nanoseconds and the bytes read; the time covers sending the request and
    // reading the whole body. A non-success status throws and reaches the screen's onFailure.
    fun fetch(bytes: Int): Pair<Long, Long> {
        val start = System.nanoTime()
        val read = client.newCall(Request.Builder().url("${Endpoints.hub}/api/speedtest?bytes=$bytes").build()).execute().use { r ->
            check(r.isSuccessful) { "HTTP ${r.code}" }
            val buf = ByteArray(64 * 1024)
            val input = r.body!!.byteStream()
            // Reads in 64 KiB chunks until read returns -1, adding up the counts.
            generateSequence { input.read(buf).takeIf { it >= 0 } }.sumOf { it.toLong() }
        }
        return (System.nanoTime() - start) to read
    }
    // The fastest of three is kept, so one slow request does not count. Integer division turns
    // nanoseconds into milliseconds: 45,300,000 ns gives 45 ms.
    val latency = (1..3).minOf { fetch(0).first } / 1_000_000
    val (nanos, bytes) = fetch(TEST_BYTES)
    // Bits in millions over seconds: 4,000,000 bytes in 2 s gives 32 / 2 = 16.0 Mbps.
    SpeedResult(latency, bytes * 8.0 / 1_000_000 / (nanos / 1e9))
}

/** Measures the network against the hub and says which streaming tiers it carries. */
@Composable
fun TVSpeedTestScreen(nav: NavController) {
    var run by remember { mutableIntStateOf(0) }
    var result by remember { mutableStateOf<SpeedResult?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Runs on first show and on each increment of run; a restart cancels the run in flight.
    LaunchedEffect(run) {
        result = null
        error = null
        // Shows the exception's message, or its class name when it has none.
        runCatching { measureSpeed() }.onSuccess { result = it }.onFailure { error = it.message ?: it.javaClass.simpleName }
    }
    Column(Modifier.fillMaxSize().background(bgBlack).padding(horizontal = 48.dp, vertical = 28.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Speed test", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black)
        val r = result
        when {
            error != null -> Text("Test failed: $error", color = Color(0xFFEF4444), fontSize = 16.sp)
            r == null -> Text("Testing…", color = textSecondary, fontSize = 16.sp)
            else -> {
                Text("Download: ${"%.1f".format(r.mbps)} Mbps", color = Color.White, fontSize = 22.sp)
                Text("Latency: ${r.latencyMs} ms", color = Color.White, fontSize = 22.sp)
                // Each tier passes when the rate is at least its need; 16 Mbps clears SD and HD
                // but not 4K.
                TIERS.forEach { (tier, need) ->
                    Text("$tier (${need.toInt()} Mbps): ${if (r.mbps >= need) "✓ OK" else "✗ too slow"}", color = if (r.mbps >= need) Color(0xFF10B981) else textSecondary, fontSize = 16.sp)
                }
            }
        }
        Row {
            // Disabled while a test is running, since both result and error are null then.
            TextButton(onClick = { run++ }, enabled = result != null || error != null) { Text("Run again", color = cyan) }
            TextButton(onClick = { nav.popBackStack() }) { Text("Back", color = cyan) }
        }
    }
}
