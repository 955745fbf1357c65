package com.dortatra.tv.ui.components

import android.content.Context
import com.dortatra.tv.data.PlaylistStore
import com.dortatra.tv.data.XtreamApi
import java.util.concurrent.ConcurrentHashMap

/** Loads and caches a playlist's subscription expiry info via the Xtream authenticate call.
 * Cache entries are reused for 15 min; when the call fails or gives no usable answer, the
 * last cached value is returned. */
object SubscriptionExpiryStore {

    data class Info(val expiresAtMs: Long?, val unlimited: Boolean) {
        /**
         * Rounds partial days up, so 36 hours left gives 2; an expiry in the past gives zero or a
         * negative count.
         */
        val daysLeft: Long? get() = expiresAtMs?.let { ((it - System.currentTimeMillis()) / 86_400_000.0).let { d -> kotlin.math.ceil(d).toLong() } }
    }

    private val cache = ConcurrentHashMap<String, Pair<Long, Info>>() // playlistId -> (fetchedAtMs, info)
    private const val TTL_MS = 15L * 60 * 1000

    fun peek(playlistId: String): Info? = cache[playlistId]?.second

    suspend fun load(ctx: Context, playlistId: String): Info? {
        cache[playlistId]?.let { (at, info) ->
            if (System.currentTimeMillis() - at < TTL_MS) return info
        }
        // An unknown playlist returns null even when a cached value exists.
        val playlist = PlaylistStore.find(ctx, playlistId) ?: return null
        val info = runCatching {
            XtreamApi.authenticate(playlist.host, playlist.username, playlist.password)
        }.getOrNull()?.user_info ?: return peek(playlistId)

        // Failed or unusable answers are never cached, so the next load retries instead of waiting
        // out the TTL.
        val parsed: Info = if (info.auth == 0) {
            return peek(playlistId)
        } else {
            val expRaw = info.exp_date?.trim()
            // "0" parses to zero and means unlimited; negative or non-numeric text falls through
            // to the cached value.
            val expSec = expRaw?.toLongOrNull()
            when {
                // Unix-seconds expiry ("1798877866").
                expSec != null && expSec > 0 -> Info(expiresAtMs = expSec * 1000L, unlimited = false)
                // Empty, "null" or "0" mean no expiry.
                expRaw.isNullOrEmpty() || expRaw == "null" || expSec == 0L ->
                    Info(expiresAtMs = null, unlimited = true)
                else -> return peek(playlistId)
            }
        }
        cache[playlistId] = System.currentTimeMillis() to parsed
        return parsed
    }
}
