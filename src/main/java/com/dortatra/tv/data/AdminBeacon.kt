package com.dortatra.tv.data

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Sends periodic "I'm alive" pings to the admin panel.
 *
 * What we send:
 *   - device_id      (Android ID)
 *   - reseller_code  (panel tenancy identifier)
 *   - last_screen    (most recent screen from the playback state store)
 *   - playback_state (current playback state)
 *   - playback_title (when watching)
 *   - app_version
 *   - app_flavor
 *   - os_version     (Build.VERSION.RELEASE + SDK int)
 *   - model          (Build.MANUFACTURER + MODEL)
 *
 * Schedule: every 30 seconds, regardless of state. A failed tick is
 * logged and retried on the next tick.
 */
object AdminBeacon {
    private const val TAG = "AdminBeacon"

    /** Tick cadence. */
    private const val TICK_MS = 30_000L

    private val started = AtomicBoolean(false)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val JSON = "application/json; charset=utf-8".toMediaType()
    /**
     * Built lazily on the first tick. Connection retries are off because the next tick is the
     * retry. The timeouts bound a stalled tick to roughly 20 s.
     */
    private val http: OkHttpClient by lazy {
        OkHttpClient.Builder().hushResilient()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
    }

    /** Idempotent — only the first call starts the beacon loop. */
    fun start(ctx: Context) {
        // The compare-and-set lets only one of several concurrent callers launch the loop. It is
        // reset below, so a later call can try again.
        if (!started.compareAndSet(false, true)) return
        // The loop outlives the caller, so it keeps the application context rather than whatever
        // context was passed in.
        val app = ctx.applicationContext
        val base = "https://admin.panel.example"
        val resellerCode = ""
        if (base.isBlank() || resellerCode.isBlank()) {
            // Re-arm on next start.
            Log.i(TAG, "beacon disabled (base=${base.isNotBlank()} code=${resellerCode.isNotBlank()})")
            started.set(false)
            return
        }
        scope.launch {
            Log.i(TAG, "beacon starting → $base flavor=premium")
            while (isActive) {
                try {
                    sendOnce(app, base, resellerCode)
                } catch (t: Throwable) {
                    // Never let an exception escape the loop — a
                    // single failed tick should not stop the next one.
                    Log.w(TAG, "tick failed: ${t.javaClass.simpleName}: ${t.message}")
                }
                // The delay runs after each attempt, failed ones included. Ticks are therefore 30
                // s plus the request time apart, not on a fixed clock.
                delay(TICK_MS)
            }
        }
    }

    private fun sendOnce(ctx: Context, base: String, resellerCode: String) {
        val deviceId = stableDeviceId(ctx)
        // With no device id, the tick sends nothing and waits for the next one.
        if (deviceId.isBlank()) return

        val body = JSONObject().apply {
            put("device_id", deviceId)
            put("reseller_code", resellerCode)
            put("model", deviceModel())
            put("os_version", "Android ${Build.VERSION.RELEASE ?: ""} (SDK ${Build.VERSION.SDK_INT})".trim())
            put("app_version", "1.44.289-debug")
            put("app_flavor", "premium")
            val snap = PlaybackStateStore.snapshot()
            put("playback_state", snap.state)
            // playback_title is left out of the body when there is no title. last_screen is always
            // sent, empty when unknown.
            if (snap.title != null) put("playback_title", snap.title)
            put("last_screen", snap.lastScreen ?: "")
        }

        val req = Request.Builder()
            .url("$base/api/heartbeat")
            .addHeader("X-App-Version", "1.44.289-debug")
            .addHeader("X-App-Flavor", "premium")
            .post(body.toString().toRequestBody(JSON))
            .build()
        // use() closes the response and its body, including on error statuses.
        http.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) {
                // The error body is cut to 200 characters to keep log lines bounded.
                Log.w(TAG, "tick → HTTP ${resp.code}: ${resp.body?.string()?.take(200).orEmpty()}")
            }
        }
    }

    private fun stableDeviceId(ctx: Context): String {
        return Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
    }

    private fun deviceModel(): String {
        val mfr = Build.MANUFACTURER.orEmpty()
        val model = Build.MODEL.orEmpty()
        // For example, "Google" and "Pixel 7" give "Google Pixel 7". A blank manufacturer gives
        // just the model. The result is capped at 120 characters.
        return "$mfr $model".trim().take(120)
    }
}
