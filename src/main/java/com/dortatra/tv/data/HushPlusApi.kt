/*
 * Asks the hub backend whether a trimmed, lowercased Xtream username holds an active Hush Plus
 * entitlement and returns the answer as a Verdict. verify rejects a blank hub base or username,
 * calls attemptVerify once and, after a 429, a 5xx or httpCode 0 (a thrown error), sleeps 700 ms
 * and calls it once more. attemptVerify posts the JSON body and maps the response or any exception
 * to a Verdict. No state is kept between calls.
 */
package com.dortatra.tv.data

import android.content.Context
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Direct backend probe for the Hush Plus entitlement check: calls
 * `POST /api/hushplus/verify` with the Xtream username.
 *
 * Any non-2xx result is treated as "not active" — we only grant on a confirmed
 * 2xx + active=true.
 */
object HushPlusApi {

    private const val TAG = "HushPlusApi"
    /**
     * A getter, so Endpoints.hub is read again on every access rather than once.
     */
    private val HUB_BASE get() = Endpoints.hub

    /**
     * httpCode 0 means no HTTP status was obtained, either from an input check or a caught
     * exception.
     */
    data class Verdict(
        val active: Boolean,
        val source: String,
        val reason: String?,
        val cachedUntil: String?,
        val httpCode: Int,
    )

    /**
     * Synchronous probe (blocking — call on Dispatchers.IO). One quick retry on
     * 429, 5xx or network failure; never retries on other codes.
     */
    fun verify(ctx: Context, xtreamUsername: String): Verdict {
        if (HUB_BASE.isBlank()) {
            return Verdict(false, "error", "no_hub_base", null, 0)
        }
        val u = xtreamUsername.trim().lowercase()
        if (u.isEmpty()) {
            return Verdict(false, "error", "no_xtream_username", null, 0)
        }
        var attempt = attemptVerify(HUB_BASE, u)
        if (attempt.httpCode == 0 || attempt.httpCode == 429 || attempt.httpCode in 500..599) {
            try { Thread.sleep(700) } catch (_: InterruptedException) {}
            attempt = attemptVerify(HUB_BASE, u)
        }
        return attempt
    }

    private fun attemptVerify(base: String, u: String): Verdict {
        val body = JSONObject().apply {
            put("xtream_username", u)
        }.toString()
        return try {
            val conn = (URL("$base/api/hushplus/verify").openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 8000
                readTimeout = 12000
                doInput = true
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Accept", "application/json")
            }
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            // errorStream can be null for an error status; the elvis then yields an empty string.
            val txt = (if (code in 200..299) conn.inputStream else conn.errorStream)
                ?.bufferedReader()?.use { it.readText() } ?: ""
            if (code in 200..299) {
                // A 2xx body that is not a JSON object throws here; the catch turns it into
                // httpCode 0, which verify retries.
                val o = JSONObject(txt)
                Verdict(
                    active = o.optBoolean("active", false),
                    source = o.optString("source", "unknown"),
                    reason = o.optString("reason").takeIf { it.isNotBlank() && it != "null" },
                    cachedUntil = o.optString("cached_until").takeIf { it.isNotBlank() && it != "null" },
                    httpCode = code,
                )
            } else {
                Log.w(TAG, "verify $u → HTTP $code: ${txt.take(200)}")
                Verdict(false, "error", "http_$code", null, code)
            }
        } catch (t: Throwable) {
            Log.w(TAG, "verify $u → ${t.javaClass.simpleName}: ${t.message}")
            // reason is null when the exception carries no message.
            Verdict(false, "error", t.message, null, 0)
        }
    }
}
