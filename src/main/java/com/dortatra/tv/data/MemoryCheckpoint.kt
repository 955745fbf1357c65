package com.dortatra.tv.data

import android.content.Context
import android.os.Debug
import android.util.Log
import coil.Coil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Guarded heap cleanup before handing off to the player.
 *
 * Samples Debug.MemoryInfo first. If the PSS is below the per-tier
 * ceiling, nothing is touched. At or above the ceiling, the Coil memory
 * cache is cleared, System.gc() is requested, and after a 500 ms wait the
 * PSS is sampled again for the log.
 *
 * Per-tier ceiling on PSS that triggers cleanup:
 *   - CONSTRAINED: 150 MB PSS.
 *   - BUDGET:      300 MB PSS.
 *   - FULL:        never triggers.
 */
object MemoryCheckpoint {
    private const val TAG = "MemoryCheckpoint"

    /** Whether the last check found the PSS at or above the ceiling. */
    @Volatile
    var lastTripped: Boolean = false
        private set

    /**
     * Probe PSS. If we're over the per-tier ceiling, free what we can
     * (Coil memory cache + System.gc()), then wait 500 ms.
     * Runs on Dispatchers.Default.
     */
    suspend fun ensureHeadroomBeforePlayerHandoff(ctx: Context) {
        withContext<Unit>(Dispatchers.Default) {
            val ceiling = pssCeilingKb(ctx)
            // FULL tier reports -1, so it returns before sampling PSS at all.
            if (ceiling <= 0) {
                lastTripped = false
                return@withContext
            }
            val before = runCatching { samplePssKb(ctx) }.getOrElse { -1 }
            // A failed or non-positive sample is treated as under the ceiling, so a bad reading
            // never triggers cleanup.
            if (before <= 0 || before < ceiling) {
                lastTripped = false
                Log.d(TAG, "ok pss=${before}KB ceiling=${ceiling}KB")
                return@withContext
            }
            lastTripped = true
            Log.w(TAG, "TRIPPED pss=${before}KB ceiling=${ceiling}KB \u2192 trim + gc + 500ms")
            // Each step is wrapped separately so a failure in one still lets the gc, wait and
            // second sample run. If the loader has no memory cache, nothing is cleared.
            runCatching { Coil.imageLoader(ctx).memoryCache?.clear() }
            runCatching { System.gc() }
            // The wait gives the requested gc time to run before the second sample, which is only
            // logged.
            delay(500L)
            val after = runCatching { samplePssKb(ctx) }.getOrElse { -1 }
            Log.i(TAG, "after-trim pss=${after}KB (was ${before}KB)")
        }
    }

    /** Pss ceiling in kiloBytes — at or above this we trigger the trim.
     *  Returns -1 for FULL tier (never trigger). */
    internal fun pssCeilingKb(ctx: Context): Int {
        return when (DeviceClass.tier(ctx)) {
            // Ceilings are in KB to match totalPss: 150 * 1024 = 153,600 KB.
            DeviceClass.Tier.CONSTRAINED -> 150 * 1024 // 150 MB
            DeviceClass.Tier.BUDGET      -> 300 * 1024 // 300 MB
            DeviceClass.Tier.FULL        -> -1
        }
    }

    internal fun samplePssKb(ctx: Context): Int {
        val mi = Debug.MemoryInfo()
        Debug.getMemoryInfo(mi)
        return mi.totalPss
    }
}
