/*
 * Keeps the screen on and bright while this composable stays in the composition, acquiring a wake
 * lock when it enters and releasing it on disposal; a failed acquire logs and yields null, which
 * the release step ignores.
 */
package com.dortatra.tv.ui.player

import android.content.Context
import android.os.PowerManager
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext

@Composable
fun PlayerWakeLock(tag: String = "dortatra:player") {
    val ctx = LocalContext.current
    // The Unit key acquires the lock only once per entry into composition, so recomposition or a
    // changed tag does not re-acquire it.
    DisposableEffect(Unit) {
        val wl = acquireWakeLock(ctx, tag)
        onDispose { releaseWakeLock(wl) }
    }
}

private fun acquireWakeLock(ctx: android.content.Context, tag: String): PowerManager.WakeLock? {
    return try {
        val pm = ctx.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        @Suppress("DEPRECATION")
        val mode = PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
            PowerManager.ON_AFTER_RELEASE
        pm.newWakeLock(mode, tag).apply {
            // With reference counting off, a single release() frees the lock.
            setReferenceCounted(false)
            acquire()
            Log.d("PlayerWakeLock", "acquired tag=$tag")
        }
    } catch (t: Throwable) {
        Log.w("PlayerWakeLock", "failed to acquire wake lock: ${t.message}")
        null
    }
}

private fun releaseWakeLock(wl: PowerManager.WakeLock?) {
    try {
        // Skips the null left by a failed acquire and any lock that is no longer held.
        if (wl != null && wl.isHeld) {
            wl.release()
            Log.d("PlayerWakeLock", "released")
        }
    } catch (_: Throwable) { /* swallow */ }
}
