package com.dortatra.tv.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

private val hubHttp: OkHttpClient by lazy {
    OkHttpClient.Builder().connectTimeout(8, TimeUnit.SECONDS).readTimeout(12, TimeUnit.SECONDS).build()
}

/** GET of a hub path that answers a JSON array; null when the hub cannot be reached or refuses. */
private fun hubArray(path: String): JSONArray? = runCatching {
    hubHttp.newCall(Request.Builder().url(Endpoints.hub + path).build()).execute().use { r ->
        if (r.isSuccessful) JSONArray(r.body?.string().orEmpty()) else null
    }
}.onFailure { Log.w("Hub", "$path: ${it.javaClass.simpleName}: ${it.message}") }.getOrNull()

/**
 * Tells the user when a DVR recording changes state (scheduled, recording, finished, failed).
 * Polls the hub every minute for the events since the last poll.
 */
object DvrEventPoller {
    private const val POLL_MS = 60_000L
    private val started = AtomicBoolean(false)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Idempotent — only the first call starts the loop. */
    fun start(ctx: Context) {
        if (!started.compareAndSet(false, true)) return
        val app = ctx.applicationContext
        scope.launch {
            var since = System.currentTimeMillis()
            while (isActive) {
                val now = System.currentTimeMillis()
                val events = hubArray("/api/dvr/events?since=$since")
                if (events != null) {
                    since = now
                    for (i in 0 until events.length()) {
                        val e = events.optJSONObject(i) ?: continue
                        val text = "${e.optString("title")}: ${e.optString("status")}"
                        Handler(Looper.getMainLooper()).post { Toast.makeText(app, text, Toast.LENGTH_LONG).show() }
                    }
                }
                delay(POLL_MS)
            }
        }
    }
}

/**
 * Brings the cloud watch progress of the user's other devices into [CloudProgressStore]: every
 * five minutes while [start]'s scope lives, entries the hub holds are saved here unless the user
 * removed them from Continue Watching on this device or this device already holds them.
 */
object SyncEngine {
    private const val SYNC_MS = 5 * 60_000L
    private val started = AtomicBoolean(false)

    fun start(ctx: Context, scope: CoroutineScope) {
        if (!started.compareAndSet(false, true)) return
        val app = ctx.applicationContext
        scope.launch(Dispatchers.IO) {
            try {
                while (isActive) {
                    hubArray("/api/sync/progress")?.let { pull(app, it) }
                    delay(SYNC_MS)
                }
            } finally {
                // The scope ended (the activity went away): a later start may run again.
                started.set(false)
            }
        }
    }

    private fun pull(ctx: Context, remote: JSONArray) {
        for (i in 0 until remote.length()) {
            val o = remote.optJSONObject(i) ?: continue
            val key = o.optString("key")
            if (key.isBlank() || CloudProgressStore.isHidden(ctx, key) || CloudProgressStore.get(ctx, key) != null) continue
            CloudProgressStore.save(ctx, key, o.optString("title"), o.optString("poster").ifBlank { null },
                o.optLong("position_ms"), o.optLong("duration_ms"))
        }
    }
}
