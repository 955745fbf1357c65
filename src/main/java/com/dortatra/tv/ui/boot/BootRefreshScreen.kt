/*
 * Runs the start-up refresh once and reports it on screen. runBootRefresh checks whether the hub
 * answers, then primes the library index of the last used account, or else of the first stored
 * one. It pushes progress, a step label and a connected flag into state held by the Lite or
 * Premium screen. Both screens call onComplete only after the refresh returns and draw the same
 * BootFace. They differ only in the brand line, which Lite omits.
 */
package com.dortatra.tv.ui.boot

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.data.Endpoints
import com.dortatra.tv.data.LastProfileStore
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.primeLibraryIndex
import com.dortatra.tv.data.localIsLiteMode
import com.dortatra.tv.ui.theme.bgBlack
import com.dortatra.tv.ui.theme.cyan
import com.dortatra.tv.ui.theme.inter
import com.dortatra.tv.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/**
 * The start-up refresh: connects to the content network, loads the account's library, then
 * calls [onComplete]. Lite mode gets the plain form, every other mode the premium one.
 */
@Composable
fun BootRefreshScreen(onComplete: () -> Unit) {
    if (localIsLiteMode.current) BootRefreshScreenLite(onComplete) else BootRefreshScreenPremium(onComplete)
}

internal fun setBootRefreshScreenLiteProgress(state: MutableState<Float>, value: Float) { state.value = value }
internal fun setBootRefreshScreenLiteStepLabel(state: MutableState<String>, value: String) { state.value = value }
internal fun setBootRefreshScreenLiteGcoreConnected(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setBootRefreshScreenPremiumProgress(state: MutableState<Float>, value: Float) { state.value = value }
internal fun setBootRefreshScreenPremiumStepLabel(state: MutableState<String>, value: String) { state.value = value }
internal fun setBootRefreshScreenPremiumGcoreConnected(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/** The steps, reported through the three callbacks; a network that cannot be reached is skipped. */
private suspend fun runBootRefresh(
    ctx: Context,
    onProgress: (Float) -> Unit,
    onStep: (String) -> Unit,
    onConnected: () -> Unit,
) {
    // Progress goes 0.1 first, then 0.5 after the network check, then 1 after the library load. A
    // failed check only leaves onConnected uncalled; the steps go on.
    onStep("Connecting to the network")
    onProgress(0.1f)
    // The check is a blocking HTTP call, so it runs on the IO dispatcher and can wait up to the
    // timeouts set in reachable.
    if (withContext(Dispatchers.IO) { reachable(Endpoints.hub) }) onConnected()
    onProgress(0.5f)
    onStep("Loading your library")
    // If the last profile no longer resolves to a stored playlist, the first stored one is used.
    // With none stored, the library step is skipped, but progress still reaches 1 and Ready.
    val playlist = PlaylistStore.find(ctx, LastProfileStore.load(ctx)) ?: PlaylistStore.getAll(ctx).firstOrNull()
    if (playlist != null) withContext(Dispatchers.IO) { primeLibraryIndex(playlist) }
    onProgress(1f)
    onStep("Ready")
}

/** Any HTTP answer counts: the host is up. */
private fun reachable(base: String): Boolean = runCatching {
    (URL(base).openConnection() as HttpURLConnection).run {
        // Connect and read each give up after 4000 ms; a timeout throws, and runCatching turns
        // that into false.
        connectTimeout = 4000
        readTimeout = 4000
        // HEAD asks for headers only. Reading responseCode is what sends the request, and any
        // status, even an error code, counts as reachable.
        requestMethod = "HEAD"
        responseCode
        disconnect()
    }
}.isSuccess

@Composable
private fun BootRefreshScreenLite(onComplete: () -> Unit) {
    val ctx = LocalContext.current
    val progress = remember { mutableStateOf(0f) }
    val stepLabel = remember { mutableStateOf("") }
    val gcoreConnected = remember { mutableStateOf(false) }
    // Keyed on Unit, so the refresh runs once while this screen stays composed, and onComplete
    // follows it in the same coroutine.
    LaunchedEffect(Unit) {
        runBootRefresh(
            ctx,
            BootRefreshScreenLiteProgressUpdate(progress),
            BootRefreshScreenLiteStepLabelUpdate(stepLabel),
            BootRefreshScreenLiteGcoreConnectedUpdate(gcoreConnected),
        )
        onComplete()
    }
    // Reading the state values here recomposes the face on each update the refresh makes.
    BootFace(progress.value, stepLabel.value, gcoreConnected.value, brand = null)
}

@Composable
private fun BootRefreshScreenPremium(onComplete: () -> Unit) {
    val ctx = LocalContext.current
    val progress = remember { mutableStateOf(0f) }
    val stepLabel = remember { mutableStateOf("") }
    val gcoreConnected = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        runBootRefresh(
            ctx,
            BootRefreshScreenPremiumProgressUpdate(progress),
            BootRefreshScreenPremiumStepLabelUpdate(stepLabel),
            BootRefreshScreenPremiumGcoreConnectedUpdate(gcoreConnected),
        )
        onComplete()
    }
    // Same flow as the Lite screen; only the brand text differs.
    BootFace(progress.value, stepLabel.value, gcoreConnected.value, brand = "DortaTra Premium")
}

@Composable
private fun BootFace(progress: Float, stepLabel: String, connected: Boolean, brand: String?) {
    Box(Modifier.fillMaxSize().background(bgBlack), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            brand?.let { Text(it, color = Color.White, fontSize = 32.sp, fontFamily = inter, fontWeight = FontWeight.Bold) }
            Spacer(Modifier.height(18.dp))
            // progress is passed as a lambda and read when the bar is drawn; 0.1 fills a tenth of
            // the 320 dp bar.
            LinearProgressIndicator(progress = { progress }, modifier = Modifier.width(320.dp), color = cyan)
            Spacer(Modifier.height(10.dp))
            Text(stepLabel, color = textSecondary, fontSize = 14.sp)
            // The connected line appears only after onConnected has set the flag during the
            // network step.
            if (connected) Text("● Network connected", color = cyan, fontSize = 12.sp)
        }
    }
}
