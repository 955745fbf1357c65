/*
 * Decides whether to show the app or a premium lock screen by polling an entitlement check for the
 * Xtream username of the chosen playlist. A single long-running effect in HushPlusGate reads the
 * playlist and profile stores, normalizes the username into a key, and calls HushPlusApi.verify on
 * the IO dispatcher. It combines the HTTP result with HushPlusEntitlementCache into one Status
 * value that the composable renders. The loading and lock screens share a full-screen gradient
 * background, and the lock screen shows a QR code for checkout.
 */
package com.dortatra.tv.ui.hushplus

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortatra.tv.data.HushPlusApi
import com.dortatra.tv.data.HushPlusEntitlementCache
import com.dortatra.tv.data.LastProfileStore
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.ui.canada.QrCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Encoded into the lock screen's QR code; the plain-text address shown under the code must be kept
 * in sync with it by hand.
 */
internal const val CHECKOUT_URL = "https://tvservice.example/premium-checkout"

// Re-check quickly while blocked, every 5 minutes once active.
private const val REFRESH_BLOCKED_MS = 20_000L
/**
 * 5 * 60_000 = 300_000 ms between checks while the status is Active.
 */
private const val REFRESH_ACTIVE_MS = 5 * 60_000L

/**
 * Wraps the app content. The content is shown while the Xtream account of the
 * last selected playlist has an active premium entitlement (or a recent positive
 * cache while offline) and also when there is no account at all; a blocked
 * account gets the lock screen instead.
 */
@Composable
fun HushPlusGate(content: @Composable () -> Unit) {
    val context = LocalContext.current
    var status by remember { mutableStateOf<Status>(Status.Checking) }

    // Keyed on Unit, so the loop starts once when the gate enters composition and is cancelled
    // when it leaves; each delay is where cancellation takes effect.
    LaunchedEffect(Unit) {
        // Holds the key from the previous pass so the cache shortcut below runs only when the
        // account appears or changes.
        var lastKey = ""
        while (true) {
            // Xtream user of the last selected profile, else of the first playlist.
            val playlists = withContext(Dispatchers.IO) { PlaylistStore.getAll(context) }
            val selectedId = withContext(Dispatchers.IO) {
                // A failing load becomes null, which makes the lookup below fall back to the first
                // playlist.
                runCatching { LastProfileStore.load(context) }.getOrNull()
            }
            // Null when there are no playlists or the chosen playlist has no username, which leads
            // to the NoAccount branch.
            val username = (playlists.firstOrNull { it.id == selectedId } ?: playlists.firstOrNull())?.username

            // Trims and lowercases the username, so " Alice " and "alice" give the same key
            // "alice" for the cache and the API.
            val key = username?.trim()?.lowercase().orEmpty()
            // With no key the content is shown unchecked and polled every 2 s; resetting lastKey
            // makes any later account count as new.
            if (key.isEmpty()) {
                status = Status.NoAccount
                lastKey = ""
                delay(2_000L)
                continue
            }
            if (key != lastKey) {
                // New or changed account: a recent positive cache opens the
                // content right away while the check below runs.
                status = if (HushPlusEntitlementCache.isRecentlyActive(context, key)) {
                    Status.Active(key, "cache_offline")
                } else {
                    Status.Checking
                }
                lastKey = key
            }

            val v = withContext(Dispatchers.IO) { HushPlusApi.verify(context, key) }
            // Only 2xx counts as a reached server, so 204 is a success and 304 or 500 are treated
            // like a network failure.
            val isSuccess = v.httpCode in 200..299
            // Branch order matters: a definite answer comes first, then the cache, then keeping an
            // Active status through failures, and anything left over blocks.
            status = when {
                v.active && isSuccess -> {
                    HushPlusEntitlementCache.saveActive(context, key)
                    // Keeps the existing Active value for this key, including its source, rather
                    // than building a new one.
                    if (status is Status.Active && (status as Status.Active).xtreamUsername == key) status
                    else Status.Active(key, v.source)
                }
                // A failed request for a key the cache reports as recently active keeps the
                // content open instead of locking it.
                !isSuccess && HushPlusEntitlementCache.isRecentlyActive(context, key) ->
                    if (status is Status.Active && (status as Status.Active).xtreamUsername == key) status
                    else Status.Active(key, "cache_offline")
                // Without a usable cache, a failed request still leaves an already Active status
                // unchanged rather than blocking it.
                !isSuccess && status is Status.Active -> status
                !v.active && isSuccess -> {
                    // A definite negative answer clears the cache, so a later network failure
                    // cannot reopen the content through the cache.
                    HushPlusEntitlementCache.clear(context)
                    Status.Blocked(key, v.source, v.reason)
                }
                else -> Status.Blocked(key, v.source, v.reason)
            }

            // A blocked or checking status is rechecked every 20 s, which the lock screen text
            // repeats.
            val refreshIn = if (status is Status.Active) REFRESH_ACTIVE_MS else REFRESH_BLOCKED_MS
            delay(refreshIn)
        }
    }

    // Checking shows only the background; NoAccount and Active both show the wrapped content.
    when (val s = status) {
        is Status.Checking -> HushPlusLoadingScreen()
        is Status.NoAccount -> content()
        is Status.Active -> content()
        is Status.Blocked -> HushPlusLockScreen(xtreamUsername = s.xtreamUsername, reason = s.reason)
    }
}

@Composable
private fun HushPlusBackground(content: @Composable BoxScope.() -> Unit) {
    // Fills the screen with a dark vertical gradient and centers whatever is placed on it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(Color(0xFF0B0B14), Color(0xFF1B1436), Color(0xFF0B0B14))
                )
            ),
        contentAlignment = Alignment.Center,
    ) { content() }
}

@Composable
private fun HushPlusLoadingScreen() {
    // The empty background acts as the loading screen until the first status decision.
    HushPlusBackground { }
}

@Composable
private fun HushPlusLockScreen(xtreamUsername: String, reason: String?) {
    HushPlusBackground {
        Column(
            Modifier.widthIn(max = 560.dp).padding(32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "DortaTra Premium",
                color = Color(0xFFC6A45C),
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "Premium subscription required",
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                "We couldn't confirm an active DortaTra Premium subscription for your account:",
                color = Color(0xB3FFFFFF),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                xtreamUsername,
                color = Color(0xFFC6A45C),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
            // The server-supplied reason is shown only when it has visible text.
            if (!reason.isNullOrBlank()) {
                Spacer(Modifier.height(6.dp))
                Text(
                    reason,
                    color = Color(0x80FFFFFF),
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                )
            }

            Spacer(Modifier.height(24.dp))

            // A white, padded, rounded backing keeps the QR code on a light field instead of the
            // dark gradient.
            Box(
                Modifier.background(Color.White, RoundedCornerShape(14.dp)).padding(14.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                QrCode(CHECKOUT_URL, 180.dp)
            }
            Spacer(Modifier.height(14.dp))
            Text(
                "Scan with your phone to subscribe",
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(4.dp))
            // Gives the checkout address without its scheme for typing by hand.
            Text(
                "tvservice.example/premium-checkout",
                color = Color(0x99FFFFFF),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(16.dp))
            // Hardcoded text; it needs changing whenever REFRESH_BLOCKED_MS changes.
            Text(
                "Auto-checking every 20 seconds…",
                color = Color(0x66FFFFFF),
                fontSize = 11.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
