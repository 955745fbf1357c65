package com.dortatra.tv.data

import android.app.ActivityManager
import android.content.Context

/** How much memory the device has, in the tiers the player's memory check uses. */
object DeviceClass {
    enum class Tier { CONSTRAINED, BUDGET, FULL }

    /** A low-RAM device is constrained, one under 2 GB a budget one, any other full. */
    fun tier(ctx: Context): Tier {
        val am = ctx.getSystemService(ActivityManager::class.java) ?: return Tier.FULL
        if (am.isLowRamDevice) return Tier.CONSTRAINED
        val mem = ActivityManager.MemoryInfo().also(am::getMemoryInfo)
        return if (mem.totalMem < 2L shl 30) Tier.BUDGET else Tier.FULL
    }
}
