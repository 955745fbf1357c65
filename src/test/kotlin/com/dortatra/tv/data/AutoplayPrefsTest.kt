/*
 * Checks that AutoplayPrefs keeps the countdown and preview lead to their allowed values and falls
 * back when given anything else.
 */
package com.dortatra.tv.data

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AutoplayPrefsTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    @Test
    fun countdownKeepsToItsOptions() {
        // 7 is not an allowed countdown, so 15 is read back; 20 is allowed and kept.
        AutoplayPrefs.setCountdownSeconds(ctx, 7)
        assertEquals(15, AutoplayPrefs.countdownSeconds(ctx))
        AutoplayPrefs.setCountdownSeconds(ctx, 20)
        assertEquals(20, AutoplayPrefs.countdownSeconds(ctx))
        // Writing 3 straight into the preferences file, past the setter, still reads as 15, so the
        // value is also checked on read.
        ctx.getSharedPreferences("dortatra_autoplay_prefs", Context.MODE_PRIVATE).edit()
            .putInt("countdown_seconds", 3).commit()
        assertEquals(15, AutoplayPrefs.countdownSeconds(ctx))
    }

    @Test
    fun previewLeadAcceptsCreditsOnlyAndRejectsOtherValues() {
        AutoplayPrefs.setPreviewLeadSeconds(ctx, AutoplayPrefs.PREVIEW_LEAD_CREDITS_ONLY)
        assertEquals(0, AutoplayPrefs.previewLeadSeconds(ctx))
        // 45 is refused, and the read still gives 0.
        AutoplayPrefs.setPreviewLeadSeconds(ctx, 45)
        assertEquals(0, AutoplayPrefs.previewLeadSeconds(ctx))
    }
}
