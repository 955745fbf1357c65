/*
 * Checks the cached Hush Plus entitlement. It holds for seven days after the saved time and only
 * for the last saved user, who is matched after trimming and ignoring case.
 */
package com.dortatra.tv.data

import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HushPlusEntitlementCacheTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    /**
     * One day in milliseconds.
     */
    private val day = 24L * 60 * 60 * 1000

    /**
     * Backdates the stored timestamp directly in the cache's preferences while keeping the saved
     * user.
     */
    private fun savedDaysAgo(days: Long) =
        ctx.getSharedPreferences("hush_plus_entitlement", Context.MODE_PRIVATE).edit()
            .putLong("last_active_at", System.currentTimeMillis() - days * day).commit()

    @Test
    fun entitlementLastsSevenDays() {
        HushPlusEntitlementCache.saveActive(ctx, "alice")
        savedDaysAgo(6)
        assertTrue(HushPlusEntitlementCache.isRecentlyActive(ctx, "alice"))
        savedDaysAgo(8)
        assertFalse(HushPlusEntitlementCache.isRecentlyActive(ctx, "alice"))
    }

    @Test
    fun onlyTheLastSavedUserIsEntitled() {
        // " Alice " is saved and matches the lookup for alice.
        HushPlusEntitlementCache.saveActive(ctx, " Alice ")
        assertTrue(HushPlusEntitlementCache.isRecentlyActive(ctx, "alice"))
        assertFalse(HushPlusEntitlementCache.isRecentlyActive(ctx, "bob"))
        // Saving bob replaces alice instead of adding a second user.
        HushPlusEntitlementCache.saveActive(ctx, "bob")
        assertFalse(HushPlusEntitlementCache.isRecentlyActive(ctx, "alice"))
    }
}
